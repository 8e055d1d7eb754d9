package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class ResourceDataProvider implements DataProvider {
    public Context context;

    public ResourceDataProvider(Context context) {
        this.context = context;
    }

    public static ResourceDataProvider create(Context context) {
        return new ResourceDataProvider(context);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectResources(context);
    }
}
