package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class LocaleInfoSupplier implements DataProvider {
    public final Context context;

    public LocaleInfoSupplier(Context context) {
        this.context = context;
    }

    public static LocaleInfoSupplier of(Context context) {
        return new LocaleInfoSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectLocaleInfo(context);
    }
}
