package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class EmptyDataProvider implements DataProvider {
    public static EmptyDataProvider create() {
        return new EmptyDataProvider();
    }

    @Override
    public Object collect() throws Throwable {
        return DeviceInfoCollector.collectEmpty();
    }
}
