/*
 * Binds a Context so that each DataProvider get() call returns DeviceInfoCollector.collectSystem
 * for it; the field is final, so each instance stays tied to the Context given at construction.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

/**
 * 内部采集数据提供者 - 携带不可变的Context
 */
public final class ContextBoundSupplierD implements DataProvider {
    public final Context context;
    
    public ContextBoundSupplierD(Context context) {
        this.context = context;
    }
    
    public static ContextBoundSupplierD of(Context context) {
        return new ContextBoundSupplierD(context);
    }
    
    @Override
    public Object get() {
        return DeviceInfoCollector.collectSystem(context);
    }
}
