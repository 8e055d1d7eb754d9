// Stand-in for the carrier one-key login SDK's device info (vendor code, not available): Android id and the app's
// package as its key.
package app.auth.core.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfoUtil {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppKey(Context context) {
        return context.getPackageName();
    }
}
