package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class SensorListSupplier implements DataProvider {
    public static SensorListSupplier INSTANCE;

    static {
        INSTANCE = new SensorListSupplier();
    }

    public static SensorListSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectSensorList();
    }
}
