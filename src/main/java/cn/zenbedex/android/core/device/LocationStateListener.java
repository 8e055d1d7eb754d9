/*
 * Tracks in hasLocation whether a usable fix has arrived. Any location other than exactly 0,0 sets
 * the flag. A disabled provider clears it, and so does an out-of-service or temporarily
 * unavailable status. Enabling a provider leaves the flag unchanged until a fix arrives.
 */
package cn.zenbedex.android.core.device;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;

/*位置状况 */
public class LocationStateListener implements LocationListener {
    /**
     * 是否获得了位置状况
     */
    public boolean hasLocation = false;

    public LocationStateListener() {
    }

    @Override
    public void onProviderDisabled(String provider) {
        this.hasLocation = false;
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix at exactly 0,0 latitude and longitude is ignored and leaves the flag as it was.
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            return;
        }
        this.hasLocation = true;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        if (status == LocationProvider.OUT_OF_SERVICE || status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
            this.hasLocation = false;
        }
    }

}
