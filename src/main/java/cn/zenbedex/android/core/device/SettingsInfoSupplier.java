package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class SettingsInfoSupplier implements DataProvider {
    public final Context context;

    public SettingsInfoSupplier(Context context) {
        this.context = context;
    }

    public static SettingsInfoSupplier of(Context context) {
        return new SettingsInfoSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectSettingsInfo(context);
    }
}
