package app.bootstrap;

import java.io.File;

import app.common.base.global.context.AppContext;

/** Media SDK plugins of the stream channel: the place of the default beauty filter. */
public class Plugins {
    public static String defaultSource = "";

    public static void registerPlugins() {
        File dir = new File(AppContext.getContext().getFilesDir(), "beauty/filter/default");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        defaultSource = dir.getAbsolutePath();
    }
}
