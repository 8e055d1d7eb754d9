/*
 * Stateless DataProvider whose get() delegates to DeviceInfoCollector.collectFactory(); of()
 * builds a new instance on every call.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

/**
 * 内部采集数据提供者 - 工厂方法
 */
public final class FactorySupplier implements DataProvider {
    public static FactorySupplier of() {
        return new FactorySupplier();
    }
    
    @Override
    public Object get() {
        return DeviceInfoCollector.collectFactory();
    }
}
