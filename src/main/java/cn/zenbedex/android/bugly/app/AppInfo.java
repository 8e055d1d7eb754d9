/*
 * Holds process-wide static settings for the crash reporter. init records the SDK tag and app id,
 * hands the context to ContextProvider, and reads the package name and version name from the
 * package manager. The static block starts every field as an empty string, so getters called
 * before init return empty strings rather than null. isAppIdMatched and getAppFlag tell callers
 * whether the configured app id equals the host package name.
 */
package cn.zenbedex.android.bugly.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.zenbedex.android.bugly.ContextProvider;

import java.util.Arrays;

public class AppInfo {

    public static String packageName;
    public static String appId;
    public static String versionName;
    public static String sdkTag;

    public static String getPackageName() {
        return packageName;
    }

    public static String getSdkTag() {
        return sdkTag;
    }

    public static String getVersionName() {
        return versionName;
    }

    static {
        appId = "";
        packageName = "";
        versionName = "";
        sdkTag = "";
    }

    /**
     * Returns false whenever appId is null or empty, so an unset id never counts as a match, even
     * if packageName is also empty.
     */
    public static boolean isAppIdMatched() {
        return !TextUtils.isEmpty(appId) && appId.equals(packageName);
    }

    /**
     * Run this before CrashHandler.handleException, which reads the context and ids set here; if
     * the package lookup fails, versionName keeps its previous value.
     */
    public static void init(Context context, String tag, String appid) {
        sdkTag = tag;
        appId = appid;
        ContextProvider.setContext(context);
        packageName = context.getPackageName();

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * API 21 and later report every supported ABI, while older devices report only the primary and
     * secondary ABI; Arrays.toString formats either as a bracketed list such as "[arm64-v8a,
     * armeabi-v7a]".
     */
    public static String getCpuAbis() {
        String abis = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Arrays.toString(Build.SUPPORTED_ABIS);
        } else {
            abis = Arrays.toString(new String[]{Build.CPU_ABI, Build.CPU_ABI2});
        }

        return abis;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * The flag is 1 when the app id matches the package name and 2 otherwise.
     */
    public static int getAppFlag() {
        return (isAppIdMatched()) ? 1 : 2;
    }

}
