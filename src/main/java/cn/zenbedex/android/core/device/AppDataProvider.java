package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class AppDataProvider implements DataProvider {
    public final Context context;

    public AppDataProvider(Context context) {
        this.context = context;
    }

    public static AppDataProvider create(Context context) {
        return new AppDataProvider(context);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectApp(context);
    }
}
