// Stand-in for the SDK's packing/signing helper (native in the original): cuts, stamps and sizes requests.
package cn.zenbedex.android.shell.utils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class BoxUtil {
    public static long stamp;

    /** The JSON text, cut to at most max characters. */
    public static String limitBox(JSONObject json, int max) {
        String s = json.toString();
        return max >= 0 && s.length() > max ? s.substring(0, max) : s;
    }

    public static void getdata(HttpURLConnection conn, byte[] body) {
        conn.setFixedLengthStreamingMode(body.length);
    }

    public static int box3(int value) {
        return value;
    }
}
