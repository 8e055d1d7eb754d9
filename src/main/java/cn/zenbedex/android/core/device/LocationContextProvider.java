package cn.zenbedex.android.core.device;

import android.content.Context;
import android.location.LocationManager;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class LocationContextProvider implements DataProvider {
    public final Context context;
    public final LocationManager locationManager;

    public LocationContextProvider(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    public static LocationContextProvider create(Context context, LocationManager locationManager) {
        return new LocationContextProvider(context, locationManager);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectLocationContext(context, locationManager);
    }
}
