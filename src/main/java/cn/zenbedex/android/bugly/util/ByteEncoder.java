package cn.zenbedex.android.bugly.util;

import android.util.Base64;

/** Base64 without line breaks. */
public class ByteEncoder {
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
