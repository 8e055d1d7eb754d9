/*
 * Binds a Context so that each DataProvider get() call returns DeviceInfoCollector.collectExtended
 * for it; the field is public and reassignable, so get() uses whatever Context it holds at call
 * time.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

/**
 * 内部采集数据提供者 - 携带Context
 */
public final class ContextBoundSupplierB implements DataProvider {
    public Context context;
    
    public ContextBoundSupplierB(Context context) {
        this.context = context;
    }
    
    public static ContextBoundSupplierB of(Context context) {
        return new ContextBoundSupplierB(context);
    }
    
    @Override
    public Object get() {
        return DeviceInfoCollector.collectExtended(context);
    }
}
