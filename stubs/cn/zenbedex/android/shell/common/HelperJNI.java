// Stand-in for the SDK's native helper library (JNI): keys, ids, md5 and small files, done in Java.
package cn.zenbedex.android.shell.common;

import android.content.Context;

import cn.zenbedex.android.core.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

public class HelperJNI {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /** 3: the cipher key of store slot arg; 2: the resolved uuid and the payload suffix; others: nothing to do. */
    public static void exprot(int op, int arg) {
        String pkg = context == null ? "" : context.getPackageName();
        if (op == 3) {
            AppConstants.cipherKey = md5(("slot" + arg + pkg).getBytes(StandardCharsets.UTF_8));
        } else if (op == 2) {
            if (AppConstants.uuid != null) {
                AppConstants.resolvedUuid = AppConstants.uuid;
            }
            AppConstants.suffix = AppConstants.key == null ? "" : md5(AppConstants.key.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String err0r(String code, String msg) {
        return "";
    }

    public static String shooted() {
        return "";
    }

    public static String simplemd5(byte[] data) {
        return md5(data);
    }

    public static String getBaseBand() {
        return "";
    }

    public static void tdwrite(String dir, int a, int b, String value) {
        if (value == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "td" + a + "_" + b))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    public static String tdread(String dir, int a, int b) {
        try {
            return new String(Files.readAllBytes(new File(dir, "td" + a + "_" + b).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String[] td_listfiles(String dir, int max) {
        String[] names = new File(dir).list();
        if (names == null || names.length <= max) {
            return names;
        }
        String[] first = new String[max];
        System.arraycopy(names, 0, first, 0, max);
        return first;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
