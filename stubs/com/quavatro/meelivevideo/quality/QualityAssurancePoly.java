// Stand-in for the in-house media SDK's per-player QoS reporter: keeps the values it is given; submitting the open
// info or the play's end hands a "playerlog" (stream, domain, server, video size and bitrate, connect and buffering
// times, start and finish) to the track-info listener.
package com.quavatro.meelivevideo.quality;

import android.net.Uri;

import com.google.gson.Gson;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class QualityAssurancePoly {
    public interface TrackInfoListener {
        void onSDKTrackInfo(String info);
    }

    public TrackInfoListener trackInfoListener;
    public boolean unifiedReport, audioLive, playerAudioMute;
    public int logType, videoWidth, videoHeight, liveStreamType, pkFighting, videoBitrate, interruptions;
    public long startTime, connectTime, bufferStart, bufferTime;
    public float playerVolume = 1.0f;
    public String serverIp, openDetail, streamUrl, slot, kronosPlayInfo;

    public void setUnifiedReport(boolean b) { unifiedReport = b; }
    public void setTrackInfoListener(TrackInfoListener l) { trackInfoListener = l; }
    public void changeLogType(int t) { logType = t; }
    public void setConnectionFinish() { connectTime = startTime > 0 ? System.currentTimeMillis() - startTime : 0; }
    public void setVideoSize(int w, int h) { videoWidth = w; videoHeight = h; }
    public void submitExceptionInfo() { }
    public void setServerIP(String ip) { serverIp = ip; }
    public void setPlayerOpenDetailTimeInfo(String detail) { openDetail = detail; }
    public void submitPlayerOpenInfo() { report(0); }
    public void setInteruption() { interruptions++; bufferStart = System.currentTimeMillis(); }
    public void setContinue() {
        if (bufferStart > 0) {
            bufferTime += System.currentTimeMillis() - bufferStart;
            bufferStart = 0;
        }
    }
    public void setP2PTimeInterval(int ms) { }
    public void setVideoFrameInterval(int ms) { }
    public void setStreamBitrate(int a, int v) { }
    public void setNetworkBitrate(int b) { }
    public void setVideoBitrate(int b) { videoBitrate = b; }
    public void setCdnCacheInfo(long a, long b, long c, long d, long e, long f) { }
    public void setKronosPlayInfo(String info) { kronosPlayInfo = info; }
    public void setPowerInfoDiffTime(int t) { }
    public void setPowerInfoBuffTime(int t) { }
    public void setCustomEventTracking(String key, String value) { }
    public void setPkFighting(int pk) { pkFighting = pk; }
    public void submitNormalInfo() { report(System.currentTimeMillis()); }
    public void setStreamURL(boolean push, String url, String ip, String extra, boolean fm) { streamUrl = url; }
    public void setLiveStreamType(int t) { liveStreamType = t; }
    public boolean isMediaLiveType(String url) { return url != null && !url.startsWith("/"); }
    public void setAudioLive(boolean b) { audioLive = b; }
    public void setSlot(String s) { slot = s; }
    public void resetData() { serverIp = null; openDetail = null; interruptions = 0; bufferStart = 0; bufferTime = 0; connectTime = 0; }
    public void setStartTimeNode() { startTime = System.currentTimeMillis(); }
    public void setPlayerAudioMute(boolean m) { playerAudioMute = m; }
    public void setPlayerVolume(float v) { playerVolume = v; }

    /** the play so far as a "playerlog" event; finish is 0 while it plays */
    public void report(long finish) {
        if (trackInfoListener == null) {
            return;
        }
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("id", SDKToolkit.getStreamId(streamUrl));
        log.put("domain", streamUrl == null ? null : Uri.parse(streamUrl).getHost());
        log.put("server", serverIp);
        log.put("width", videoWidth);
        log.put("height", videoHeight);
        log.put("bitrate", videoBitrate);
        log.put("conn", connectTime);
        log.put("buf_t", interruptions);
        log.put("buf_d", bufferTime);
        log.put("start", startTime);
        log.put("finish", finish);
        log.put("stream_type", String.valueOf(liveStreamType));
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("keyname", "playerlog");
        event.put("PlayerLog", Collections.singletonList(log));
        trackInfoListener.onSDKTrackInfo(new Gson().toJson(event));
    }
}
