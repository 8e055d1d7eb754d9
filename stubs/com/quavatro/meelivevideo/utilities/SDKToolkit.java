// Stand-in for the in-house media SDK's SDKToolkit: app context, user id, URL helpers and int switches.
package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.net.Uri;

import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.StreamParser;

import java.util.HashMap;

public class SDKToolkit {
    public static Context applicationContext;
    public static String uid = "";
    public static String appName;
    /** int switches by key (1000 = audio-only "fm" room, ...); unset keys are 0 */
    public static final HashMap<Integer, Integer> intValues = new HashMap<>();

    public static void setApplicationContext(Context ctx) { applicationContext = ctx; }
    public static Context getApplicationContext() { return applicationContext; }
    public static void setContext(Context ctx) { applicationContext = ctx; }
    public static String getHardwareString() { return android.os.Build.HARDWARE + " " + android.os.Build.MODEL; }
    public static void setUID(String id) { uid = id; }
    public static String getUID() { return uid; }
    public static void setAppName(String name) { appName = name; }

    public static int getIntValue(int key) {
        Integer v = intValues.get(key);
        return v == null ? 0 : v;
    }

    public static boolean getForcePushAudio() { return false; }
    public static boolean getForceZegoAudio() { return false; }
    public static boolean getHevcEnable() { return false; }
    public static int getKrnsEnv() { return 0; }

    public static StreamParser parseUrl(String url, StreamParser reuse) {
        StreamParser parser = reuse != null ? reuse : new StreamParser();
        parser.parse(url);
        return parser;
    }

    /** last path segment without its extension */
    public static String getStreamId(String url) {
        if (url == null) {
            return "";
        }
        String path = Uri.parse(url).getLastPathSegment();
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot > 0 ? path.substring(0, dot) : path;
    }

    /** the path segment before the stream id */
    public static String getRoomId(String url) {
        if (url == null) {
            return "";
        }
        java.util.List<String> segments = Uri.parse(url).getPathSegments();
        return segments.size() >= 2 ? segments.get(segments.size() - 2) : "";
    }

    /** the ikKnRoomID parameter, else the stream id */
    public static String getKrnsRoomID(String url) {
        StreamParser parser = parseUrl(url, null);
        String room = parser.params.get("ikKnRoomID");
        return room != null ? room : getStreamId(url);
    }

    public static String getUrlHost(String url) { return url == null ? null : Uri.parse(url).getHost(); }

    public static String getFastServerInfo(String url) { return ""; }

    public static void INKELOGE(String tag, String msg) { Log.e(tag, msg); }

    public static void sdkLogString(int level, String msg) { Log.i("SDKToolkit", msg); }
}
