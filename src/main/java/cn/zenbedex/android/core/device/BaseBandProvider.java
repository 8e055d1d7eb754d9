package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class BaseBandProvider implements DataProvider {

    public static BaseBandProvider INSTANCE = new BaseBandProvider();

    public static BaseBandProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object collect() throws Throwable {
        return DeviceInfoCollector.getBaseBand();
    }
}
