package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class DisplayDataProvider implements DataProvider {
    public final Context context;

    public DisplayDataProvider(Context context) {
        this.context = context;
    }

    public static DisplayDataProvider create(Context context) {
        return new DisplayDataProvider(context);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectDisplay(context);
    }
}
