package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class ClassLoaderFlagsProvider implements DataProvider {

    public static ClassLoaderFlagsProvider INSTANCE = new ClassLoaderFlagsProvider();

    public static DataProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object collect() {
        return DeviceInfoCollector.getClassLoaderFlags();
    }
}
