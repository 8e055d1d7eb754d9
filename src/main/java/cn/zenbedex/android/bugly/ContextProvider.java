package cn.zenbedex.android.bugly;

import android.content.Context;

/** Holds the application Context for the crash log. */
public class ContextProvider {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
    }

    public static Context getContext() {
        return context;
    }
}
