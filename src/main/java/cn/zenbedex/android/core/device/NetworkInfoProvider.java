package cn.zenbedex.android.core.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class NetworkInfoProvider implements DataProvider {

    public Context context;
    public ConnectivityManager connectivityManager;
    public WifiManager wifiManager;

    public NetworkInfoProvider(Context context, ConnectivityManager connectivityManager,
                               WifiManager wifiManager) {
        this.context = context;
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;
    }

    public static NetworkInfoProvider create(Context context,
                                             ConnectivityManager connectivityManager, WifiManager wifiManager) {
        return new NetworkInfoProvider(context, connectivityManager, wifiManager);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.getDnsServers2(context, connectivityManager, wifiManager);
    }
}
