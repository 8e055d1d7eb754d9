/*
 * Reports whether the device model name is non-empty and the API level is at least 21.
 */
package app.util;

import android.os.Build;

public class DeviceUtil {
    public static boolean isDeviceSupported() {
        return (!"".equals(Build.MODEL) && Build.VERSION.SDK_INT >= 21);
    }
}
