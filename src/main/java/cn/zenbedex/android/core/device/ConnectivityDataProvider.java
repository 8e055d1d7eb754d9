package cn.zenbedex.android.core.device;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class ConnectivityDataProvider implements DataProvider {
    public final Context context;
    public final ConnectivityManager connectivityManager;

    public ConnectivityDataProvider(Context context, ConnectivityManager connectivityManager) {
        this.context = context;
        this.connectivityManager = connectivityManager;
    }

    public static ConnectivityDataProvider create(Context context, ConnectivityManager connectivityManager) {
        return new ConnectivityDataProvider(context, connectivityManager);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectConnectivity(context, connectivityManager);
    }
}
