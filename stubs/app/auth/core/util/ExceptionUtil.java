// Stand-in for the carrier one-key login SDK's small helpers (vendor code, not available).
package app.auth.core.util;

import android.util.Log;

import org.json.JSONObject;

public class ExceptionUtil {
    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static String optString(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
