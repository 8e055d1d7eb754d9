/*
 * Holds one shared INSTANCE whose get() delegates to DeviceInfoCollector.collectSingleton();
 * INSTANCE is not final, so getInstance returns whatever value the field holds at the time of the
 * call.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

/**
 * 内部采集数据提供者 - 单例
 */
public final class SingletonSupplier implements DataProvider {
    public static SingletonSupplier INSTANCE = new SingletonSupplier();
    
    public static SingletonSupplier getInstance() {
        return INSTANCE;
    }
    
    @Override
    public Object get() {
        return DeviceInfoCollector.collectSingleton();
    }
}
