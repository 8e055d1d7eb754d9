package cn.zenbedex.android.core.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

	/**
	 * {@code true}: has permission：有权限 <br>
	 * {@code false}: has no permission ：没权限
	 * 
	 * @param ctx Context
	 * @param value 权限名
	 * @return 是否有权限
	 */
	public static boolean hasPermission(Context ctx, String value) {
		return ctx.checkCallingOrSelfPermission(value) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isSdkBelow(int size) {
		return android.os.Build.VERSION.SDK_INT < size;
	}

	public static boolean isSdkAtLeast(int size) {
		return android.os.Build.VERSION.SDK_INT >= size;
	}

	public static boolean hasAnyPermission(Context context, String... permissions) {
		if (permissions.length == 0) {
			return false;
		}

		boolean hasAnyPermission = false;
		for (String permission : permissions) {
			hasAnyPermission |= (context.checkCallingOrSelfPermission(permission) 
					== PackageManager.PERMISSION_GRANTED);
		}
		return hasAnyPermission;
	}
}
