package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class PackageInfoSupplier implements DataProvider {
    public Context context;

    public PackageInfoSupplier(Context context) {
        this.context = context;
    }

    public static PackageInfoSupplier of(Context context) {
        return new PackageInfoSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectPackageInfo(context);
    }
}
