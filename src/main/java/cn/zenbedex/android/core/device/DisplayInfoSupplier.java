package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class DisplayInfoSupplier implements DataProvider {
    public static DisplayInfoSupplier INSTANCE;

    static {
        INSTANCE = new DisplayInfoSupplier();
    }

    public static DisplayInfoSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectDisplayInfo();
    }
}
