package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class ContextDetailsSupplier implements DataProvider {
    public Context context;

    public ContextDetailsSupplier(Context context) {
        this.context = context;
    }

    public static ContextDetailsSupplier of(Context context) {
        return new ContextDetailsSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectContextDetails(context);
    }
}
