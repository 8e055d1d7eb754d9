/*
 * Reports whether the app appears to run in an emulator by checking, in order, a caller-supplied
 * name, Build.BRAND, Build.MODEL and the package names of running tasks, returning true at the
 * first match. The values compared against are decoded once when the class loads, using this
 * class's own decode with keys that differ from the other classes' copies.
 */
package cn.zenbedex.android.core.apps;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

@SuppressWarnings({"deprecation", "WeakerAccess"})
public class EmulatorDetector {

	// Decoded during class initialization, so every isEmulator call compares against the same
	// values.
	public static final String taskPackageKeyword = decode("", 11);

	public static final String emulatorModel = decode("", 57);
	public static final String emulatorBrand = decode("", 25);
	public static final String emulatorKeyword = decode("", 118);
	public static final String secondaryKeyword = decode("", 40);

	public static boolean isEmulator(Context ctx, String emulatorName) {
		// A null ctx returns false before any check, even if emulatorName alone would match.
		if (ctx == null) return false;
        if (!TextUtils.isEmpty(emulatorName) && (emulatorName.contains(emulatorKeyword) || emulatorName.contains(secondaryKeyword))) {
            return true;
        }
		String buildBrand = Build.BRAND;
		// A brand longer than 30 characters is compared by its first 30 characters only.
		if (buildBrand != null && buildBrand.length() > 30) {
			buildBrand = buildBrand.substring(0, 30);
		}
		if (emulatorBrand.equals(buildBrand)) {
			return true;
		}
		String buildModel = Build.MODEL;
		if (emulatorModel.equals(buildModel)) {
			return true;
		}

        ActivityManager am = (ActivityManager) ctx.getSystemService("");
        String runningAppProcess = "";
        // Running tasks are read only when PermissionUtils.hasPermission agrees; otherwise the
        // joined list stays empty and the final check returns false.
        if (PermissionUtils.hasPermission(ctx, "")) {
            StringBuilder sb = new StringBuilder();
            // Integer.MAX_VALUE asks for every task; the base activity's package of each is joined
            // with a decoded separator.
            List<RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
            for (RunningTaskInfo task : tasks) {
                String pName = task.baseActivity.getPackageName();
                if (sb.length() > 0) {
                    sb.append(decode("", 76));
                }
                sb.append(pName);
            }
            runningAppProcess = sb.toString();
        }
        // Substring match of the keyword anywhere in the joined package list.
        return !(TextUtils.isEmpty(runningAppProcess)) && runningAppProcess.contains(taskPackageKeyword);
    }

    // Decodes like the other classes' decode but masks byte 0 with 0x3F and uses key i ^ 0x17; for
    // example, i = 11 gives 0x0B ^ 0x17 = 0x1C.
    public static String decode(String str, int i) {
        try {
            int len = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[len];
            for (int j = 0; j < len; j++) {
                bytes[j] = (byte) ((("").indexOf(chars[2 * j]) << 4) | ("").indexOf(chars[2 * j + 1]));
            }
            byte key = (byte) (i ^ 0x17);
            bytes[0] ^= 0x3F;
            byte prev = bytes[0];
            for (int m = 1; m < bytes.length; m++) {
                byte cur = bytes[m];
                bytes[m] = (byte) (prev ^ cur ^ key);
                prev = cur;
            }

            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
