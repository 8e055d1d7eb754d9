// Stand-in for the in-house media SDK's logger: writes to android.util.Log.
package com.quavatro.meelivevideo;

public class Log {
    public static final String TAG = "meelivevideo";

    public static void e(String msg) { android.util.Log.e(TAG, String.valueOf(msg)); }
    public static void e(String tag, String msg) { android.util.Log.e(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { android.util.Log.i(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg) { android.util.Log.d(tag, String.valueOf(msg)); }
    public static void w(String tag, String msg) { android.util.Log.w(tag, String.valueOf(msg)); }
}
