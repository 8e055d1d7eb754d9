package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class MemoryInfoSupplier implements DataProvider {
    public static MemoryInfoSupplier INSTANCE;

    static {
        INSTANCE = new MemoryInfoSupplier();
    }

    public static MemoryInfoSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectMemoryInfo();
    }
}
