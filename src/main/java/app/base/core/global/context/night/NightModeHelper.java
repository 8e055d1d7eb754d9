package app.base.core.global.context.night;

import android.app.Activity;
import android.content.pm.PackageManager;

import app.common.base.global.context.AppContext;

/**
 * Runtime permission checks and requests.
 */
public class NightModeHelper {

    /**
     * True when every permission is granted to this app.
     */
    public static boolean hasPermissions(String... perms) {
        for (String perm : perms) {
            if (AppContext.getContext().checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the system for the permissions; the answer comes to the activity's
     * onRequestPermissionsResult with the code. The rationale is not shown here.
     */
    public static void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        if (activity != null) {
            activity.requestPermissions(perms, requestCode);
        }
    }

    /**
     * Marks an object that follows the Flutter engine's life; it needs no method.
     */
    public interface EngineLifecycleListener {
    }
}
