/*
 * Static helpers that answer whether location or storage permissions are granted, with a different
 * method per platform level. Below API 19 the location checks report granted without asking the
 * system. From 19 to 22 they read app-op modes through reflection. From 23 they use runtime
 * permission checks. Any failure counts as not granted at the point where it is caught.
 */
package e.j.b.k.permission;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.os.Binder;
import android.os.Build;

public class PermissionUtils {
    /**
     * Returns the mode that AppOpsManager.checkOp reports for op, checked against the caller's uid
     * and this package. Returns -1 below API 19 or when any step of the reflective call throws.
     */
    public static int checkAppOp(Context context, int op) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (!(sdkInt >= 19)) {
            return -1;
        }
        // If the service lookup returns null, getClass throws, and the catch below turns that into
        // -1.
        Object systemService = context.getSystemService("appops");
        try {
            // AppOpsManager.checkOp is not public API, so it is called reflectively
            return ((Integer) systemService.getClass().getDeclaredMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class).invoke(systemService, Integer.valueOf(op), Integer.valueOf(Binder.getCallingUid()), context.getPackageName())).intValue();
        } catch (Throwable th) {
            return -1;
        }
    }

    /**
     * Starts at -1 so that an exception from the check is reported like a denial, not like a
     * grant, which is 0.
     */
    public static int checkPermission(Context context, String permission) {
        int result = -1;
        try {
            result = ContextCompat.checkSelfPermission(context, permission);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Below API 23, app-op codes 0 and 1 are checked, and a mode of 0 (MODE_ALLOWED) on either one
     * counts as granted. Because checkAppOp returns -1 on failure, a reflection error counts as
     * not allowed here.
     */
    public static boolean hasFineLocationPermission(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 23) {
            boolean kitKatOrAbove = sdkInt >= 19;
            boolean granted = true;
            if (!kitKatOrAbove) {
                return true;
            }
            try {
                if (!(checkAppOp(context, 0) == 0)) {
                    if (!(checkAppOp(context, 1) == 0)) {
                        granted = false;
                    }
                }
                return granted;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else {
            // From API 23 only the fine-location runtime permission counts; a coarse-only grant
            // returns false.
            return checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0;
        }
    }

    /**
     * Same app-op check as hasFineLocationPermission below API 23. From API 23 it accepts either
     * fine or coarse. For example, fine gives -1 and coarse gives 0: coarseGranted is true, so
     * granted stays true.
     */
    public static boolean hasLocationPermission(Context context) {
        boolean granted = true;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < 23) {
            boolean kitKatOrAbove = sdkInt >= 19;
            boolean opAllowed = true;
            if (!kitKatOrAbove) {
                return true;
            }
            try {
                if (!(checkAppOp(context, 0) == 0)) {
                    if (!(checkAppOp(context, 1) == 0)) {
                        opAllowed = false;
                    }
                }
                return opAllowed;
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        } else {
            boolean fineGranted = checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0;
            boolean coarseGranted = checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
            if (!fineGranted && !coarseGranted) {
                granted = false;
            }
            return granted;
        }
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    public static boolean isKitKatOrAbove() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= 23;
    }
}
