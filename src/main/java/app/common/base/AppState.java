package app.common.base;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.base.global.context.AppContext;
import app.util2.ProcessCheck;

/**
 * App-wide state. Privacy acceptance is kept in SharedPreferences, so it survives a restart; the
 * components' late initialisation waits for it ({@link #isReady()}).
 */
public class AppState {
    static final String PREFS = "app_state";
    static final String KEY_PRIVACY_ACCEPTED = "privacy_accepted";

    static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setPrivacyAccepted() {
        prefs().edit().putBoolean(KEY_PRIVACY_ACCEPTED, true).commit();
    }

    public static boolean isPrivacyAccepted() {
        return prefs().getBoolean(KEY_PRIVACY_ACCEPTED, false);
    }

    /** True once the user accepted the privacy policy. */
    public static boolean isReady() {
        return isPrivacyAccepted();
    }

    public static boolean isMainProcess() {
        return ProcessCheck.isMainProcess();
    }
}
