package cn.zenbedex.android.core.device;

import android.content.Context;

/** Saves the config value the server sent. */
public class ConfigLoadTask implements Runnable {
    public final ConfigLoader loader;
    public final Context context;

    public ConfigLoadTask(ConfigLoader loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        ConfigLoader.saveValue(context, ConfigLoader.getConfigValue(loader));
    }
}
