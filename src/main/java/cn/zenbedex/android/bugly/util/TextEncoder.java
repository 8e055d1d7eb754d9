package cn.zenbedex.android.bugly.util;

import java.nio.charset.StandardCharsets;

/** Base64 of a string's UTF-8 bytes ("" for null). */
public class TextEncoder {
    public static String encode(String s) {
        return s == null ? "" : new String(ByteEncoder.encode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
    }
}
