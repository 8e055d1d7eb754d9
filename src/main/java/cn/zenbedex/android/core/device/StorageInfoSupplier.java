package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class StorageInfoSupplier implements DataProvider {
    public final Context context;

    public StorageInfoSupplier(Context context) {
        this.context = context;
    }

    public static StorageInfoSupplier of(Context context) {
        return new StorageInfoSupplier(context);
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoCollector.collectStorageInfo(context);
    }
}
