package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class ContextDataProvider implements DataProvider {
    public Context context;

    public ContextDataProvider(Context context) {
        this.context = context;
    }

    public static ContextDataProvider create(Context context) {
        return new ContextDataProvider(context);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectContextInfo(context);
    }
}
