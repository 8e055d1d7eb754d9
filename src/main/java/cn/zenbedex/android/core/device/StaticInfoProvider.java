package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class StaticInfoProvider implements DataProvider {
    public static StaticInfoProvider INSTANCE = new StaticInfoProvider();

    public static StaticInfoProvider getInstance() {
        return INSTANCE;
    }

    public static StaticInfoProvider create() {
        return getInstance();
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectStaticInfo();
    }
}
