package cn.zenbedex.android.core.device;

import android.content.Context;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class AccountInfoSupplier implements DataProvider {
    public Context context;

    public AccountInfoSupplier(Context context) {
        this.context = context;
    }

    public static AccountInfoSupplier of(Context context) {
        return new AccountInfoSupplier(context);
    }

    @Override
    public Object get() {
        return DeviceInfoCollector.collectAccountInfo(context);
    }
}
