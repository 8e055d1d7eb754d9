/*
 * Stateless DataProvider whose get() delegates to DeviceInfoCollector.collectDefault(); of()
 * builds a fresh instance on every call.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

/**
 * 内部采集数据提供者 - 默认数据提供者
 */
public final class DefaultSupplier implements DataProvider {
    public static DefaultSupplier of() {
        return new DefaultSupplier();
    }
    
    @Override
    public Object get() {
        return DeviceInfoCollector.collectDefault();
    }
}
