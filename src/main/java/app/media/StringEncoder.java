/*
 * Converts text or bytes to a string through ByteCodec, mapping null or empty text to an empty
 * string and any codec failure to null.
 */
package app.media;

import lib.core.base.utils.common.codec.ByteCodec;
import lib.core.base.utils.common.text.StringUtils2;

public class StringEncoder {
    
    public static String encode(String params) {
        if (StringUtils2.isEmpty(params))
            return "";
        // getBytes uses the platform default charset.
        return encode(params.getBytes());
    }

    public static String encode(byte[] el) {
        try {
            return ByteCodec.encode(el);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
