package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class DeviceIdentitySupplier implements DataProvider {
    public static DeviceIdentitySupplier INSTANCE;

    static {
        INSTANCE = new DeviceIdentitySupplier();
    }

    public static DeviceIdentitySupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectDeviceIdentity();
    }
}
