/*
 * Groups the permission sets the app asks for and checks them through
 * NightModeHelper.hasPermissions. The arrays are public and not final, so any caller can change
 * them.
 */
package app.permission;

import android.Manifest;
import android.os.Build;

import app.base.core.global.context.night.NightModeHelper;

import java.util.ArrayList;
import java.util.List;

public class Permissions {

    public static String[] DEFAULT_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    public static String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    public static String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public static String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean isMarshmallow() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean hasPermissions(String[] perms) {
        return NightModeHelper.hasPermissions(perms);
    }

    public static String[] filterDenied(String[] perms) {
        // Below API 23 this returns null rather than an empty array, so callers must handle null.
        if (!isMarshmallow()) return null;
        List<String> denied = new ArrayList<>();
        for (String perm : perms) {
            // Each permission is checked on its own so that only the missing ones are returned.
            // For example, CAMERA_PERMISSIONS with camera granted and audio not gives just
            // RECORD_AUDIO.
            if (!NightModeHelper.hasPermissions(new String[]{perm})) {
                denied.add(perm);
            }
        }
        return denied.toArray(new String[denied.size()]);
    }
}
