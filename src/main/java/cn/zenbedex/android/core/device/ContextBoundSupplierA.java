/*
 * Binds a Context so that each DataProvider get() call returns DeviceInfoCollector.collectBasic
 * for it; the field is public and reassignable, so get() uses whatever Context it holds at call
 * time.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

/**
 * 内部采集数据提供者 - 携带Context
 */
public final class ContextBoundSupplierA implements DataProvider {
    public Context context;
    
    public ContextBoundSupplierA(Context context) {
        this.context = context;
    }
    
    public static ContextBoundSupplierA of(Context context) {
        return new ContextBoundSupplierA(context);
    }
    
    @Override
    public Object get() {
        return DeviceInfoCollector.collectBasic(context);
    }
}
