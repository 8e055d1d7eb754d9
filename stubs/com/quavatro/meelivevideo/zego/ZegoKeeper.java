// Stand-in for the in-house Zego wrapper's ZegoKeeper: holds the Zego account settings.
package com.quavatro.meelivevideo.zego;

import java.util.HashMap;
import java.util.Map;

public class ZegoKeeper {
    public static long appId;
    public static byte[] signKey;
    public static int appEnv;
    public static boolean testEnv;
    public static boolean released;

    public static Map<String, Object> getZegoAppInfo() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("appId", appId);
        info.put("signKey", signKey);
        info.put("zegoEnv", testEnv);
        return info;
    }

    public static void setZegoAppInfo(int env, long id, byte[] key) {
        appEnv = env;
        appId = id;
        signKey = key;
        released = false;
    }

    public static void setZegoTestEnv(boolean test) { testEnv = test; }

    public static void releaseZegoSDK() { released = true; }
}
