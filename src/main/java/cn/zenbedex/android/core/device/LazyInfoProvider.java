package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class LazyInfoProvider implements DataProvider {
    public static LazyInfoProvider INSTANCE = new LazyInfoProvider();

    public static LazyInfoProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object collect() throws Throwable {
        return DeviceInfoCollector.collectLazyInfo();
    }
}
