package cn.zenbedex.android.bugly.util;

import java.io.Closeable;

import cn.zenbedex.android.core.device.DeviceIdManager;

public class IoUtils {

    public static void close(Closeable c) {
        closeQuietly(c);
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The device id of the last resolve (DeviceIdManager). */
    public static String getDeviceId() {
        return DeviceIdManager.getDeviceId();
    }
}
