package cn.zenbedex.android.core.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class NetworkDataProvider implements DataProvider {
    public final Context context;
    public final WifiManager wifiManager;
    public final ConnectivityManager connectivityManager;
    public final TelephonyManager telephonyManager;

    public NetworkDataProvider(Context context, WifiManager wifiManager,
                               ConnectivityManager connectivityManager, TelephonyManager telephonyManager) {
        this.context = context;
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
        this.telephonyManager = telephonyManager;
    }

    public static NetworkDataProvider create(Context context, WifiManager wifiManager,
                                             ConnectivityManager connectivityManager, TelephonyManager telephonyManager) {
        return new NetworkDataProvider(context, wifiManager, connectivityManager, telephonyManager);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectNetwork(context, wifiManager, connectivityManager, telephonyManager);
    }
}
