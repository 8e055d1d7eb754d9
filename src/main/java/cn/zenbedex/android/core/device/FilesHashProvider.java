package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class FilesHashProvider implements DataProvider {

    public static FilesHashProvider INSTANCE = new FilesHashProvider();

    public static FilesHashProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.getFilesHash();
    }
}
