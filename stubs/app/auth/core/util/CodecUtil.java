// Stand-in for the carrier one-key login SDK's field encoder (vendor code, not available): Base64 of the UTF-8 text.
package app.auth.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CodecUtil {
    public static String encode(String s) {
        return s == null ? "" : Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
