package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class StaticDataProvider implements DataProvider {
    public static StaticDataProvider INSTANCE = new StaticDataProvider();

    public static StaticDataProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectStaticData();
    }
}
