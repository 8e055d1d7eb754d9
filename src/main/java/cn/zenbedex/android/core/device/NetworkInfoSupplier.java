package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class NetworkInfoSupplier implements DataProvider {
    public static NetworkInfoSupplier INSTANCE;

    static {
        INSTANCE = new NetworkInfoSupplier();
    }

    public static NetworkInfoSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectNetworkInfo();
    }
}
