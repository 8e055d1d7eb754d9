package app.common.base.global.context;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

/**
 * Holder of the application context, filled by {@link #attach(Context)} from the Application.
 */
public class AppContext {
    private static volatile Context context;
    private static final AppContext INSTANCE = new AppContext();

    public static void attach(Context ctx) {
        context = ctx;
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static Application getApplication() {
        Context ctx = context;
        if (ctx == null || ctx instanceof Application) {
            return (Application) ctx;
        }
        return (Application) ctx.getApplicationContext();
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static boolean isDebug() {
        Context ctx = context;
        return ctx != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The main process is named after the package. */
    public static String getMainProcessName() {
        return context.getPackageName();
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static ApplicationInfo getApplicationInfo() {
        return context.getApplicationInfo();
    }

    /** Screen size in pixels. */
    public static Size getScreen() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public int getScreenWidth() {
        return getScreen().getWidth();
    }
}
