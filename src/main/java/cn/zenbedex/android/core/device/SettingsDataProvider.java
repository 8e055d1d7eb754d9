package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class SettingsDataProvider implements DataProvider {
    public Context context;

    public SettingsDataProvider(Context context) {
        this.context = context;
    }

    public static SettingsDataProvider create(Context context) {
        return new SettingsDataProvider(context);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectSettings(context);
    }
}
