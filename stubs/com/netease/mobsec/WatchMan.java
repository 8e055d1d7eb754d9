// Stand-in for the NetEase YiDun anti-fraud SDK (com.netease.mobsec.WatchMan): a local device token instead of the vendor's.
package com.netease.mobsec;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class WatchMan {
    private static String productNumber;
    private static String deviceKey;

    public static synchronized void init(Context context, String product, WatchManConf conf) {
        productNumber = product;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceKey = androidId + "|" + Build.FINGERPRINT + "|" + Build.MODEL;
    }

    /**
     * A hash of product, business id and device; null before init.
     */
    public static synchronized String getToken(String businessId) {
        if (productNumber == null) {
            return null;
        }
        try {
            byte[] d = MessageDigest.getInstance("SHA-256")
                    .digest((productNumber + "|" + businessId + "|" + deviceKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
