package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class BootInfoSupplier implements DataProvider {
    public static BootInfoSupplier INSTANCE;

    static {
        INSTANCE = new BootInfoSupplier();
    }

    public static BootInfoSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoCollector.collectBootInfo();
    }
}
