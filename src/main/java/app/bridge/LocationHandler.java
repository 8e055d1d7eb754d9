/*
 * Exposes location services on channel "inke_location". init configures LocationManager2. Other
 * calls report location settings, return the last known location, request a fresh fix, or ask for
 * fine-location permission. Async replies are wrapped in a ResultHolder that is nulled after the
 * first answer, so each call is answered at most once. The permission outcome reaches the stored
 * listener through onRequestPermissionsResult, which forwards only request code 5371.
 * replyLocation turns a LocationInfo into the map sent to Dart.
 */
package app.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.common.base.global.context.AppContext;
import common.util.holder.ResultHolder;
import location.client.LocationManager2;
import e.j.b.k.callback.ResultCallback;
import e.j.b.k.config.NetworkConfig;
import e.j.b.k.location.LocationInfo;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public class LocationHandler extends MethodChannelPlugin {
    /**
     * Listener from the latest requestLocationPermission call. Each request replaces it, and it is
     * cleared when the activity detaches, so a pending permission Result is then never answered.
     */
    public PluginRegistry.RequestPermissionsResultListener permissionListener;

    public LocationHandler() {
        super("inke_location");
        registerHandler("updateLocation", this::updateLocation);
        // "updateLocation" and "updateAMapLocation" both route to updateLocation, and
        // "enableLocation" opens the system settings.
        registerHandler("updateAMapLocation", this::updateLocation);
        registerHandler("location", this::getLocation);
        registerHandler("isLocationEnabled", this::isLocationEnabled);
        registerHandler("enableLocation", this::openLocationSettings);
        registerHandler("hasLocationPermission", this::hasLocationPermission);
        registerHandler("init", this::initLocation);
        registerHandler("requestLocationPermission", this::requestLocationPermission);
    }

    public final void hasLocationPermission(
            MethodCall methodCall, MethodChannel.Result result) {
        // Replies true when either isLocationEnabled or isNetworkAvailable holds on
        // LocationManager2. No permission API is queried in this method.
        boolean locationEnabled = LocationManager2.getInstance().isLocationEnabled()|| LocationManager2.getInstance().isNetworkAvailable();
        result.success(locationEnabled);
    }

    public final void initLocation(MethodCall methodCall, MethodChannel.Result result) {
        NetworkConfig networkConfig = new NetworkConfig();
        // The whole arguments object is turned into a string with toString. When arguments are
        // null or give an empty string, NetworkConfig keeps its default host.
        String nodeConfig = methodCall.arguments == null ? null : methodCall.arguments.toString();
        if(!TextUtils.isEmpty(nodeConfig)){
            networkConfig.host = nodeConfig;
        }
        // Passes a callback that ignores every location update, and replies true right after init
        // returns.
        LocationManager2.getInstance().init(AppContext.getApplicationContext(),
                networkConfig, locationInfo -> {});
        result.success(true);
    }



    public void isLocationEnabled(MethodCall call, MethodChannel.Result result) {
        boolean isEnabled = false;
        Activity activity = this.getActivity();
        if (activity != null) {
            // Reads the LOCATION_MODE secure setting. If it is missing or no Activity is attached,
            // the reply stays false.
            try {
                isEnabled =
                        Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE)
                                != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        result.success(isEnabled);
    }

    /**
     * Static entry point that the anonymous ResultCallback in updateLocation uses to reach
     * replyLocation on the outer instance.
     */
    public static void deliverLocation(LocationHandler handler, MethodChannel.Result result, LocationInfo info) {
        handler.replyLocation(result, info);
    }

    public final void getLocation(MethodCall methodCall, MethodChannel.Result result) {
        // A null last known location becomes the "-1" error reply inside replyLocation.
        replyLocation(result, LocationManager2.getInstance().getLastKnownLocation());
    }

    public final void requestLocationPermission(
            MethodCall methodCall, MethodChannel.Result result) {
        final Activity activity = getActivity();
        // Checking and requesting a permission both need a live Activity, so a finishing or absent
        // one gets an immediate false.
        if (activity == null || activity.isFinishing()) {
            // We need a valid context to check the permission.
            result.success(false);
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                result.success(true);
            } else {
                // The holder lets the listener answer this call's Result once and then drop it,
                // even if more permission results arrive.
                final ResultHolder<MethodChannel.Result> resultHolder = new ResultHolder<>(result);
                // A new listener for each request, holding this call's result.
                permissionListener =
                        (requestCode, permissions, grantResults) -> {
                            // Ignores other request codes. It returns false so the event is not
                            // marked as consumed for other listeners.
                            if (requestCode == 5371) {
                                boolean granted =
                                        grantResults != null
                                                && grantResults.length > 0
                                                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                                if (resultHolder.value != null) {
                                    resultHolder.value.success(granted);
                                    resultHolder.value = null;
                                }
                            }
                            return false;
                        };
                // The code 5371 here must match both the listener's check and
                // onRequestPermissionsResult, or the answer never reaches this call's Result.
                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        5371);
            }
        }
    }

    public final void updateLocation(
            MethodCall methodCall, MethodChannel.Result result) {
        final ResultHolder<MethodChannel.Result> resultHolder = new ResultHolder<>(result);
        // Tags the request with this class's simple name. The holder ensures only the first of
        // onSuccess or onError answers.
        LocationManager2.getInstance().requestLocation(LocationHandler.class.getSimpleName(), new ResultCallback() {

            @Override
            public void onSuccess(LocationInfo locationInfo) {
                if (resultHolder.value != null) {
                    // The location goes through replyLocation, so a null LocationInfo here still
                    // becomes an error reply.
                    deliverLocation(LocationHandler.this, resultHolder.value, locationInfo);
                    resultHolder.value = null;
                }
            }

            @Override
            public void onError(int code, String message) {
                String errorCode = String.valueOf(code);
                // The numeric code becomes the error code string, for example 12 becomes "12". The
                // callback's message is sent as the error details.
                if (resultHolder.value != null) {
                    resultHolder
                            .value
                            .error(
                                    errorCode,
                                    "Get Location failed!",
                                    message);
                    resultHolder.value = null;
                }
            }
        });
    }

    @Override
    public void onDetachedFromActivity() {
        super.onDetachedFromActivity();
        // Clearing the listener means a permission result arriving after detach is passed to super
        // instead.
        permissionListener = null;
    }


    @Override
    public boolean onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Forwards only when a listener exists and the code is 5371. Every other result goes to
        // the superclass.
        if (permissionListener != null
                && requestCode == 5371) {
            return permissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void openLocationSettings(MethodCall methodCall, MethodChannel.Result result) {
        final Activity activity = getActivity();
        if (activity != null) {
            String systemHintMessage = "手机定位功能未打开，将要打开系统设置";
            // Confirming the dialog opens the system location settings as a new task and replies
            // true right away, without waiting for the user to change anything. Cancelling replies
            // false.
            PermissionPlugin.showPermissionDialog(
                    activity,
                    systemHintMessage,
                    () -> {
                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        result.success(true);
                    },
                    () -> result.success(false));
        } else {
            result.success(false);
        }
    }

    public final void replyLocation(MethodChannel.Result result, LocationInfo location) {
        // A null location gives error code "-1" with a fixed message and details.
        if (location == null) {
            result.error(String.valueOf(-1),
                    "Location result is null!",
                    "Get Location failed.Permission denied or other error!");
        } else {
            final Map<String, Object> locationMap = new HashMap<>();
            // The map keys are fixed for the Dart side. "countryCode" is filled from
            // originCountry, and "citycode"/"adcode" from cityCode/adCode.
            locationMap.put("longitude", location.longitude);
            locationMap.put("latitude", location.latitude);
            locationMap.put("city", location.city);
            locationMap.put("countryCode", location.originCountry);
            locationMap.put("country", location.country);
            locationMap.put("province", location.province);
            locationMap.put("district", location.district);
            locationMap.put("citycode", location.cityCode);
            locationMap.put("adcode", location.adCode);
            result.success(locationMap);
        }
    }
}
