package cn.zenbedex.android.shell.utils;

import android.util.Log;

import cn.zenbedex.android.core.config.Config;

/** The SDK's log, written only when the host turned logging on. */
public class LogUtil {
    private static final String TAG = "FMAgent";

    public static void info(String msg) {
        if (Config.logEnabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void err(String msg) {
        if (Config.logEnabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
