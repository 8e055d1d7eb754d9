package cn.zenbedex.android.core.apps;

import android.text.TextUtils;

public class KeywordMatcher {
    public static final String keyword = decodeText("", 81);

    public static boolean containsKeyword(String text) {
        return !TextUtils.isEmpty(text) && text.contains(keyword);
    }

    // Decodes a hex-encoded, XOR-chained string.
    public static String decodeText(String str, int i) {
        try {
            int l = str.length() / 2;
            char[] charArray = str.toCharArray();
            byte[] bytes = new byte[l];
            for (int i2 = 0; i2 < l; i2++) {
                bytes[i2] = (byte) ((strtab.indexOf(charArray[i2 * 2]) << 4) | strtab.indexOf(charArray[i2 * 2 + 1]));
            }
            byte key = (byte) (i ^ 70);
            int length2 = bytes.length;
            bytes[0] = (byte) (bytes[0] ^ 56);
            byte previous = bytes[0];
            for (int j = 1; j < length2; j++) {
                byte tmp = bytes[j];
                bytes[j] = (byte) (previous ^ (bytes[j] ^ key));
                previous = tmp;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static final String strtab = "";
}
