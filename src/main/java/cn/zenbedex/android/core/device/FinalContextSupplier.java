/*
 * Binds a Context so that each DataProvider get() call returns DeviceInfoCollector.collectFinal
 * for it; the field is final, so each instance stays tied to the Context given at construction.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

/**
 * 内部采集数据提供者 - 携带不可变的Context
 */
public final class FinalContextSupplier implements DataProvider {
    public final Context context;
    
    public FinalContextSupplier(Context context) {
        this.context = context;
    }
    
    public static FinalContextSupplier of(Context context) {
        return new FinalContextSupplier(context);
    }
    
    @Override
    public Object get() {
        return DeviceInfoCollector.collectFinal(context);
    }
}
