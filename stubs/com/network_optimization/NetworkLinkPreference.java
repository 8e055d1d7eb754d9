// Stand-in for the network-optimization library: probes stream hosts (TCP connect time, in the background) and
// answers the best link it measured for a stream URL.
package com.network_optimization;

import android.net.Uri;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkLinkPreference {
    public static final ConcurrentHashMap<String, InkeLinkInfo> results = new ConcurrentHashMap<>();

    static String key(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost() == null ? url : uri.getHost() + ":" + port(uri);
    }

    static int port(Uri uri) {
        if (uri.getPort() > 0) return uri.getPort();
        return "https".equals(uri.getScheme()) ? 443 : 80;
    }

    public static void probeStreamURL(final String[] urls) {
        if (urls == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    probe(url);
                }
            }
        }, "link-probe").start();
    }

    static void probe(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) return;
        InkeLinkInfo info = new InkeLinkInfo();
        long start = System.nanoTime();
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(uri.getHost(), port(uri)), 3000);
            info.optimalIp = s.getInetAddress().getHostAddress();
            info.optimalPort = port(uri);
            info.optimalLevel = 1;
            info.pingDebugInfo = "connect_ms=" + (System.nanoTime() - start) / 1000000;
        } catch (Exception e) {
            info.optimalLevel = 0;
            info.pingDebugInfo = "error=" + e.getClass().getSimpleName();
        }
        results.put(key(url), info);
    }

    public static InkeLinkInfo getOptimalLinkResult(String url) {
        return url == null ? null : results.get(key(url));
    }

    public static String rebuildStreamURL(String url, String ip, int port) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || ip == null) return url;
        String authority = port > 0 ? ip + ":" + port : ip;
        return uri.buildUpon().encodedAuthority(authority).build().toString();
    }

    public static void cleanCache() { results.clear(); }
}
