package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class BatteryInfoSupplier implements DataProvider {
    public Context context;

    public BatteryInfoSupplier(Context context) {
        this.context = context;
    }

    public static BatteryInfoSupplier of(Context context) {
        return new BatteryInfoSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectBatteryInfo(context);
    }
}
