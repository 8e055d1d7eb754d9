/*
 * Decides whether a saved crash log came from the SDK by scanning it with up to two marker and
 * pattern pairs. scanFile finds the first line that contains a marker and tests that line and the
 * ones after it against a regex. isSdkCrash tries the second pair only when the first finds
 * nothing. The marker and pattern strings are decoded at class load with the same hex and
 * chained-XOR scheme as FileUtils, but with different constants.
 */
package cn.zenbedex.android.bugly.storage;

import cn.zenbedex.android.bugly.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class LogChecker {

    /**
     * Each key is written as a difference, for example 119 - 90 = 29.
     */
    public static final String firstMarker = decodeString("", 119 - 90);
    public static final String firstPattern = decodeString("",
            89 - 16);
    public static final String secondMarker = decodeString("", 99 - 45);
    public static final String secondPattern = decodeString("", 78 - 55);

    /**
     * Returns true when either pair matches; the file is read a second time only if the first scan
     * fails.
     */
    public static boolean isSdkCrash(File file) {
        boolean first = scanFile(file, firstMarker, firstPattern);
        boolean result = first;
        if(!first) {
            boolean second = scanFile(file, secondMarker, secondPattern);
            result = second;
        }

        return result;
    }

    // After the first line containing the marker, checks up to 31 lines against the pattern.
    public static boolean scanFile(File file, String marker, String pattern) {

        // Holds the result: it becomes true once the pattern is found on a scanned line.
        boolean fail = false;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;

        int another_number = 0;

        try {
            fis = new FileInputStream(file);

            isr = new InputStreamReader(fis);
            reader = new BufferedReader(isr);
            String line = "";
            boolean tag = false;
            while (null != (line = reader.readLine())) {
                // The marker line is itself the first line tested; once tag is set, the marker is
                // not searched for again.
                if (!tag && line.contains(marker)) {
                    tag = true;
                }

                if (tag) {

                    try {
                        // The pattern is compiled for every line. An invalid pattern throws, the
                        // error is caught, and fail stays false for that line.
                        fail = Pattern.compile(pattern).matcher(line).find();
                    } catch (Throwable e) {
                    }
                    ++another_number;
                    // Stopping on a match keeps a later non-matching line from resetting fail to
                    // false.
                    if (fail || another_number > 30) {
                        break;
                    }
                    continue;
                }

            }
        } catch (Throwable e) {
        } finally {
            // All three are closed in finally, so the file is released even when a read error ends
            // the scan.
            IoUtils.close(fis);
            IoUtils.close(isr);
            IoUtils.close(reader);
        }
        return fail;

    }

    /**
     * Same decoding as FileUtils.decodeString, but xor below uses different constants, so the same
     * input and key give different text.
     */
    public static String decodeString(String str, int key) {
        String decodeContent = "";
        try {
            byte[] hexBytes = hexStr2BinArray(str);
            decodeContent = new String(xor(hexBytes, (byte) key), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeContent;
    }

    private static byte[] xor(byte[] org, byte key) {
        // For example, key 29 gives keyD = 0x1D ^ 0x69 = 0x74.
        byte keyD = (byte) (key ^ 0x69);
        int blockSize = org.length;
        // The first byte is XORed with 0x78 alone; later bytes chain on the previous byte as in
        // FileUtils.xor.
        org[0] = (byte) (org[0] ^ 0x78);
        byte iv = org[0];
        for (int i = 1; i < blockSize; ++i) {
            byte temp = org[i];
            org[i] = (byte) (iv ^ org[i] ^ keyD);
            iv = temp;
        }
        return org;
    }

    /**
     * Each pair of characters becomes one byte: the first character's index in the lookup string
     * is the high nibble and the second's is the low one; an odd trailing character is ignored.
     */
    private static byte[] hexStr2BinArray(String str) {
        int len = str.length() / 2;
        char[] chars = str.toCharArray();
        byte[] res = new byte[len];
        for (int i = 0; i < len; ++i) {
            res[i] = (byte) ((("".indexOf(chars[2 * i])) << 4) | "".indexOf(chars[2 * i + 1]));
        }
        return res;
    }
}
