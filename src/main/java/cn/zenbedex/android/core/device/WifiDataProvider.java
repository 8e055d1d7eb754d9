package cn.zenbedex.android.core.device;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class WifiDataProvider implements DataProvider {
    public final Context context;
    public final WifiManager wifiManager;

    public WifiDataProvider(Context context, WifiManager wifiManager) {
        this.context = context;
        this.wifiManager = wifiManager;
    }

    public static WifiDataProvider create(Context context, WifiManager wifiManager) {
        return new WifiDataProvider(context, wifiManager);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectWifi(context, wifiManager);
    }
}
