// Stand-in for the in-house media SDK's per-player QoS reporter: keeps the values it is given, reports nowhere.
package com.quavatro.meelivevideo.quality;

public class QualityAssurancePoly {
    public interface TrackInfoListener {
        void onSDKTrackInfo(String info);
    }

    public TrackInfoListener trackInfoListener;
    public boolean unifiedReport, audioLive, playerAudioMute;
    public int logType, videoWidth, videoHeight, liveStreamType, pkFighting;
    public float playerVolume = 1.0f;
    public String serverIp, openDetail, streamUrl, slot, kronosPlayInfo;

    public void setUnifiedReport(boolean b) { unifiedReport = b; }
    public void setTrackInfoListener(TrackInfoListener l) { trackInfoListener = l; }
    public void changeLogType(int t) { logType = t; }
    public void setConnectionFinish() { }
    public void setVideoSize(int w, int h) { videoWidth = w; videoHeight = h; }
    public void submitExceptionInfo() { }
    public void setServerIP(String ip) { serverIp = ip; }
    public void setPlayerOpenDetailTimeInfo(String detail) { openDetail = detail; }
    public void submitPlayerOpenInfo() { }
    public void setInteruption() { }
    public void setContinue() { }
    public void setP2PTimeInterval(int ms) { }
    public void setVideoFrameInterval(int ms) { }
    public void setStreamBitrate(int a, int v) { }
    public void setNetworkBitrate(int b) { }
    public void setVideoBitrate(int b) { }
    public void setCdnCacheInfo(long a, long b, long c, long d, long e, long f) { }
    public void setKronosPlayInfo(String info) { kronosPlayInfo = info; }
    public void setPowerInfoDiffTime(int t) { }
    public void setPowerInfoBuffTime(int t) { }
    public void setCustomEventTracking(String key, String value) { }
    public void setPkFighting(int pk) { pkFighting = pk; }
    public void submitNormalInfo() { }
    public void setStreamURL(boolean push, String url, String ip, String extra, boolean fm) { streamUrl = url; }
    public void setLiveStreamType(int t) { liveStreamType = t; }
    public boolean isMediaLiveType(String url) { return url != null && !url.startsWith("/"); }
    public void setAudioLive(boolean b) { audioLive = b; }
    public void setSlot(String s) { slot = s; }
    public void resetData() { serverIp = null; openDetail = null; }
    public void setStartTimeNode() { }
    public void setPlayerAudioMute(boolean m) { playerAudioMute = m; }
    public void setPlayerVolume(float v) { playerVolume = v; }
}
