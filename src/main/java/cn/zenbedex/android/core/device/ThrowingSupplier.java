/*
 * Binds a CollectorManager and forwards it to DeviceInfoCollector.collectThrowing on each get().
 * The field is public and reassignable. Because get() declares Throwable, callers must handle
 * whatever failure it passes through.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.collector.CollectorManager;
import cn.zenbedex.android.core.device.provider.DataProvider;

/**
 * 内部采集数据提供者 - 会抛出异常
 */
public final class ThrowingSupplier implements DataProvider {
    public CollectorManager collectorManager;
    
    public ThrowingSupplier(CollectorManager collectorManager) {
        this.collectorManager = collectorManager;
    }
    
    public static ThrowingSupplier of(CollectorManager collectorManager) {
        return new ThrowingSupplier(collectorManager);
    }
    
    @Override
    public Object get() throws Throwable {
        return DeviceInfoCollector.collectThrowing(collectorManager);
    }
}
