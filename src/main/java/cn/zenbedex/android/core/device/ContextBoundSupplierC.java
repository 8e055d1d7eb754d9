/*
 * Binds a Context so that each DataProvider get() call returns DeviceInfoCollector.collectNetwork
 * for it; the field is public and reassignable, so get() uses whatever Context it holds at call
 * time.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

/**
 * 内部采集数据提供者 - 携带Context
 */
public final class ContextBoundSupplierC implements DataProvider {
    public Context context;
    
    public ContextBoundSupplierC(Context context) {
        this.context = context;
    }
    
    public static ContextBoundSupplierC of(Context context) {
        return new ContextBoundSupplierC(context);
    }
    
    @Override
    public Object get() {
        return DeviceInfoCollector.collectNetwork(context);
    }
}
