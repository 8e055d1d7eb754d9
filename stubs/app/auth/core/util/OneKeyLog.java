// Stand-in for the carrier one-key login SDK's logger (vendor code, not available): logcat when debug is on.
package app.auth.core.util;

import android.util.Log;

public class OneKeyLog {
    static boolean debug;

    public static void setDebug(boolean d) {
        debug = d;
    }

    public static void log(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }
}
