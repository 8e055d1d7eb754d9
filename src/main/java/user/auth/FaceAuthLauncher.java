package user.auth;

import android.app.Activity;

import com.sytenia.yimi.business.user.auth.tencent.verifyface.TencentUserAuthManager;

/**
 * Starts the real-name face check for a name and id number; the callback gets its result.
 * onlyCheck skips the photo upload after a successful face check.
 */
public class FaceAuthLauncher {
    public static void launch(Activity activity, String name, String idNo, boolean onlyCheck,
                              TencentUserAuthManager.AuthCallback callback) {
        TencentUserAuthManager manager = new TencentUserAuthManager(activity, name, idNo, onlyCheck);
        manager.setCallback(callback);
        manager.startVerify(false, false);
    }
}
