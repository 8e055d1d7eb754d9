package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class InstalledAppsSupplier implements DataProvider {
    public static InstalledAppsSupplier INSTANCE;

    static {
        INSTANCE = new InstalledAppsSupplier();
    }

    public static InstalledAppsSupplier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object get() throws Throwable {
        return DeviceInfoCollector.collectInstalledApps();
    }
}
