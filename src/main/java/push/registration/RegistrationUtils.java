package push.registration;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import app.common.base.global.context.AppContext;

/**
 * The JPush registration id of this device ("" until JPush has issued one).
 */
public class RegistrationUtils {
    public static String getRegistrationId() {
        return JPushInterface.getRegistrationID(AppContext.getContext());
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }
}
