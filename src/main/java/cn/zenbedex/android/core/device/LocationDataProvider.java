package cn.zenbedex.android.core.device;

import android.content.Context;
import android.location.LocationManager;

import cn.zenbedex.android.core.device.provider.DataProvider;

public final class LocationDataProvider implements DataProvider {
    public Context context;
    public final LocationManager locationManager;

    public LocationDataProvider(Context context, LocationManager locationManager) {
        this.context = context;
        this.locationManager = locationManager;
    }

    public static LocationDataProvider create(Context context, LocationManager locationManager) {
        return new LocationDataProvider(context, locationManager);
    }

    @Override
    public Object collect() {
        return DeviceInfoCollector.collectLocation(context, locationManager);
    }
}
