package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class PackageDataProvider implements DataProvider {
    public final Context context;

    public PackageDataProvider(Context context) {
        this.context = context;
    }

    public static PackageDataProvider create(Context context) {
        return new PackageDataProvider(context);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectPackages(context);
    }
}
