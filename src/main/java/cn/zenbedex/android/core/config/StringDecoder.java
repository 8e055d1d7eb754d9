package cn.zenbedex.android.core.config;

import cn.zenbedex.android.shell.settings.Constants;

public class StringDecoder {
    public final static String version = Constants.VERSION;

    public final static String envTypeKey = decode("", 0x1f);
    public final static String doubleUrlKey = decode("", 0x44);
    public final static String proxyUrlKey = decode("", 0x6e);
    public final static String customUrlKey = decode("", 0x2d);

    public final static String partnerCodeKey = decode("", 0x40);
    public final static String debugKey = decode("", 0x7b);

    public static String decode(String content, int seed) {
        try {
            int size = content.length() / 2;
            char[] chars = content.toCharArray();
            byte[] bytes = new byte[size];
            //将16进制字符串解码为bytes
            for (int i = 0; i < size; i++) {
                int index = i * 2;
                int high = "".indexOf(chars[index]) << 4;
                bytes[i] = (byte) ("".indexOf(chars[index + 1]) | high);
            }
            byte key = (byte) (seed ^ 0x6f);
            int len = bytes.length;
            bytes[0] ^= 0x75;
            byte previous = bytes[0];
            // each byte is chained with the original value of the byte before it
            for (int i = 1; i < len; i++) {
                byte current = bytes[i];
                bytes[i] = (byte) (previous ^ bytes[i] ^ key);
                previous = current;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


}
