// Stand-in for the in-house media SDK's QoS reporter (static part): keeps the last values, reports nowhere.
package com.quavatro.meelivevideo.quality;

public class QualityAssurance {
    public static float playerGlobalVolume = 1.0f, eleNsValue;
    public static int liveStreamType;
    public static String slot, adaptString, streamUrl;
    public static boolean audioLive;

    public static void setPlayerGlobalVolume(float v) { playerGlobalVolume = v; }
    public static void setStreamURL(boolean push, String url, String ip, String extra, boolean fm) { streamUrl = url; }
    public static void setEleNsValue(float v) { eleNsValue = v; }
    public static void setLiveStreamType(int t) { liveStreamType = t; }
    public static void setSlot(String s) { slot = s; }
    public static void setAudioLive(boolean b) { audioLive = b; }
    public static void setAdaptString(String s) { adaptString = s; }
}
