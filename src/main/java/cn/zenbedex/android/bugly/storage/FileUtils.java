/*
 * Creates, finds and reads crash log files in a subfolder of the app's cache directory. Each file
 * name joins a prefix, the app id and a millisecond timestamp, and listLogFiles finds files by
 * that prefix and id. The name parts and separators come from decodeString, which turns a hex
 * string into bytes and undoes a chained XOR with a per-call key. readTextFile stops once its text
 * passes about 60 KB. Both readers return whatever they had collected when reading fails.
 */
package cn.zenbedex.android.bugly.storage;

import android.content.Context;

import cn.zenbedex.android.bugly.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FileUtils {

    /**
     * These parts are decoded once at class load, and createLogFile and listLogFiles share
     * filePrefix, so written files can be found by their prefix.
     */
    public static final String filePrefix = decodeString("", 1);
    public static final String fileSuffix = decodeString("", 109);
    public static final String cacheDirName = decodeString("", 59);

    /**
     * The millisecond timestamp separates names across calls; two calls within the same
     * millisecond get the same path, and the existing file is returned without being recreated.
     */
    public static File createLogFile(Context context, String appId) throws IOException {
        String fileDir = getLogDir(context);
        long timestamp = System.currentTimeMillis();

        // Every occurrence of a decoded substring is removed from the id before it goes into the
        // file name.
        appId = appId.replace(decodeString("", 88), "");

        fileDir = fileDir + File.separator + filePrefix + appId + decodeString("", 60) + timestamp + fileSuffix;
        File file = new File(fileDir);
        if (!file.exists()) {
            file.createNewFile();
        }

        return file;
    }

    /**
     * Returns an empty list when the folder is missing, or when listFiles yields null because it
     * cannot be read. Only regular files whose names start with the prefix plus the stripped app
     * id are kept.
     */
    public static ArrayList listLogFiles(String logDir, String appId) {
        ArrayList<File> list = new ArrayList<>();

        File dir = new File(logDir);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (null != files) {
                for (File file : files) {
                    boolean matchPattern = file.getName().startsWith(filePrefix + appId.replace(decodeString("", 97), ""));
                    if (file.isFile() && matchPattern) {
                        list.add(file);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Only the name's ending is tested; the file is not opened.
     */
    public static boolean isLogFile(String fileName) {
        return fileName.endsWith(decodeString("", 31));
    }

    /**
     * mkdirs also creates missing parent folders, and its result is ignored.
     */
    public static void ensureDir(Context context) {
        String folder = getLogDir(context);
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The folder lives in the app's private cache directory.
     */
    public static String getLogDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + cacheDirName;
    }

    public static String readTextFile(File file) {
        StringBuilder content = new StringBuilder();
        FileInputStream in = null;
        InputStreamReader ir = null;
        BufferedReader reader = null;

        try {
            in = new FileInputStream(file);
            ir = new InputStreamReader(in);
            reader = new BufferedReader(ir);
            String line = "";

            while (null != (line = reader.readLine())) {
                content.append(line);
                content.append(decodeString("", 115));
                // The check runs after each append, so the result can exceed 60 * 1024 = 61,440
                // chars by up to one line plus its separator.
                if (content.length() > 60 * 1024) {
                    break;
                }
            }

        } catch (Throwable e) {

        } finally {
            // All three are closed separately in finally, so each stream is released even if
            // reading stopped early.
            IoUtils.close(in);
            IoUtils.close(ir);
            IoUtils.close(reader);
        }

        return content.toString();
    }

    /**
     * Reads 1024-byte chunks and turns each into a String with the platform charset; unlike
     * readTextFile, it has no size cap.
     */
    public static String readRawFile(File file) {

        StringBuilder content = new StringBuilder();

        FileInputStream fis = null;
        BufferedInputStream bis = null;

        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            byte[] buffer = new byte[1024];
            int length = -1;
            while (-1 != (length = bis.read(buffer))) {
                content.append(new String(buffer, 0, length));
            }
        } catch (Throwable e) {
        } finally {
            IoUtils.close(fis);
            IoUtils.close(bis);
        }

        return content.toString();
    }

    /**
     * Converts hex pairs to bytes, reverses the XOR chain, then builds a String; if any step
     * throws, the error is printed and an empty string is returned.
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

    /**
     * The first byte is XORed with 0x03 alone. Byte 1 is then XORed with the already-decoded byte
     * 0 and keyD. Each later byte i is XORed with the still-encoded byte i-1 and keyD, because
     * temp saves the encoded value before overwrite.
     */
    private static byte[] xor(byte[] org, byte key) {
        // For example, key 1 gives keyD = 0x01 ^ 0x13 = 0x12.
        byte keyD = (byte) (key ^ 0x13);
        int blockSize = org.length;
        org[0] = (byte) (org[0] ^ 0x03);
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
