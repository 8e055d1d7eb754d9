/*
 * Stateless DataProvider whose get() delegates to DeviceInfoCollector.collectPlain(); of() builds
 * a new instance on every call.
 */
package cn.zenbedex.android.core.device;

import cn.zenbedex.android.core.device.provider.DataProvider;

/**
 * 内部采集数据提供者 - 普通数据提供者
 */
public final class PlainSupplier implements DataProvider {
    public static PlainSupplier of() {
        return new PlainSupplier();
    }
    
    @Override
    public Object get() {
        return DeviceInfoCollector.collectPlain();
    }
}
