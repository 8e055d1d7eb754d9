package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class StorageDataProvider implements DataProvider {
    public Context context;

    public StorageDataProvider(Context context) {
        this.context = context;
    }

    public static StorageDataProvider create(Context context) {
        return new StorageDataProvider(context);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectStorage(context);
    }
}
