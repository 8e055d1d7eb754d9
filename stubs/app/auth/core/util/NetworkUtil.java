// Stand-in for the carrier one-key login SDK's network checks (vendor code, not available): SIM and mobile data state.
package app.auth.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    public static boolean isDataNetworkEnabled(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY && tm.isDataEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static String getNetworkType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) return "未插卡";
        return isDataNetworkEnabled(context) ? "插卡且开启数据开关" : "插卡未开启数据开关";
    }
}
