/*
 * Wraps the AMap location SDK behind one process-wide instance that answers location requests with
 * a cached, recent or freshly fixed LocationInfo. init must run first; requestLocation then either
 * answers at once from cachedLocation or from a lastLocation younger than config.readTimeout, or
 * it queues the callback under its key and starts a single-shot OnceLocator. The locator's
 * listener hops to the main thread, stops itself, stores the fix in lastLocation and drains the
 * queue through notifyListeners or notifyFailure. getLastKnownLocation instead builds a
 * short-lived client, reads the SDK's stored fix and destroys that client. The request, notify and
 * read paths, and the fix handler, all lock the same instance.
 */
package location.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import e.j.b.k.callback.ResultCallback;
import e.j.b.k.config.NetworkConfig;
import e.j.b.k.listener.MessageListener;
import e.j.b.k.location.LocationInfo;
import e.j.b.k.permission.PermissionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定位管理器，对高德定位SDK功能进行二次封装
 */
public class LocationManager2 {
    /**
     * Created eagerly; getInstance returns this object, so every caller shares one queue, config
     * and set of stored locations.
     */
    public static final LocationManager2 instance = new LocationManager2();
    public NetworkConfig config;
    public Context appContext;
    /**
     * Callbacks waiting for the next fix, one per key: a second request with the same key replaces
     * the earlier callback, which is then never called.
     */
    public ConcurrentHashMap<String, ResultCallback> pendingListeners = new ConcurrentHashMap<>();
    public AMapLocationClient locationClient;
    public MessageListener logCallback;
    /**
     * Created lazily by requestLocation and reused for later fixes; its running flag keeps a
     * second fix from starting while one is in flight.
     */
    public OnceLocator locator;

    /**
     * Most recent fix, written by the fix listener and by getLastKnownLocation; its fixTimeMillis
     * decides whether requestLocation may reuse it.
     */
    public LocationInfo lastLocation;
    /**
     * When non-null this wins over everything else: requestLocation and getLastKnownLocation
     * return it before checking enabled or init.
     */
    public LocationInfo cachedLocation;
    /**
     * One shared fallback object returned whenever no usable fix exists; it is also stored into
     * lastLocation after an SDK error.
     */
    public LocationInfo defaultLocation = new LocationInfo();
    /**
     * Bound to the main looper, so fix results are handled on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * When false, requestLocation fails with 503 and getLastKnownLocation returns defaultLocation.
     */
    public boolean enabled = true;

    public static LocationManager2 getInstance() {
        return instance;
    }

    // 只对外提供这一个初始化方法
    public void init(Context context, NetworkConfig configA, MessageListener callback) {
        if (context == null) {
            throw new IllegalStateException("context can not be null.");
        }
        // Keeping the application context rather than the one passed in avoids holding on to a
        // short-lived component.
        this.appContext = context.getApplicationContext();
        config = configA;
        if (null == configA) {
            config = new NetworkConfig();
        }
        // A non-empty host value is handed to the SDK as its API key; an empty one leaves the SDK
        // key as it is.
        if (!TextUtils.isEmpty(config.host)) {
            AMapLocationClient.setApiKey(config.host);
        }
        // May be null, in which case log does nothing.
        logCallback = callback;
    }

    public final void log(String msg) {
        if (logCallback != null) {
            logCallback.onMessage(msg);
        }
    }

    //扫描所有的监听者，通知他们定位信息，并移除他们的引用
    public final synchronized void notifyListeners(LocationInfo location) {
        // The queue is copied and cleared before callbacks run, so a request made from a callback
        // stays queued.
        Map<String, ResultCallback> listeners = new HashMap<>(pendingListeners);
        pendingListeners.clear();
        for (String key : listeners.keySet()) {
            ResultCallback callback = listeners.get(key);
            if (callback != null) {
                // The lock is reentrant, so a callback that calls requestLocation on this thread
                // re-enters without blocking.
                callback.onSuccess(location);
                log("notify " + key + " location success");
            }
        }
    }

    public synchronized void requestLocation(String key, ResultCallback callback) {
        log(key + " requestOnceLocationUpdates");
        // Checks run in a fixed order: cachedLocation is returned even when disabled or
        // uninitialised, then a disabled manager fails with 503, then a missing init fails with
        // 502.
        if (cachedLocation != null) {
            if (callback != null) {
                callback.onSuccess(cachedLocation);
            }
            return;
        } else if (!enabled) {
            if (callback != null) {
                callback.onError(503, "user denied!");
            }
            return;
        } else if (appContext == null || config == null) {
            log("IKLocation has not been init!");
            if (callback != null) {
                callback.onError(502, "IKLocation has not been init!");
            }
            return;
        }

        //上次的定位信息有效且未超过配置的缓存时间时，直接返回上次的定位信息
        if (isValid(lastLocation)) {
            long now = System.currentTimeMillis();
            long last = lastLocation.fixTimeMillis;
            // With readTimeout 60000, a fix 10 s old is reused, but one 61 s old is not. A null
            // callback always falls through to a new fix.
            if ( (callback != null) && ( (now - last) < (config.readTimeout)) ) {
                callback.onSuccess(lastLocation);
                return;
            }
        }

        // A null callback is not queued but still starts a fix, which refreshes lastLocation.
        if (callback != null) {
            pendingListeners.put(key, callback);
        }

        // While a fix is in flight the new callback just waits in the queue and is answered by
        // that same fix.
        if (locator != null && locator.isRunning()) {
            return;
        }

        try {
            if (locator == null) {
                locator = new OnceLocator();
            }
            // configure runs before every start, so config changes made since the last fix take
            // effect.
            locator.configure(appContext, config);
            locator.start();
        }catch (Throwable e){
            if (locator != null) {
                locator.stop();
            }
            notifyFailure(501, "高德定位SDK接口异常");
        }
    }

    /**
     * Returns what PermissionUtils.hasLocationPermission reports for the app context, and false
     * before init.
     */
    public boolean isNetworkAvailable() {
        if (appContext == null) {
            log("IKLocation has not been init!");
            return false;
        }

        return PermissionUtils.hasLocationPermission(appContext);
    }

    /**
     * Returns what PermissionUtils.hasFineLocationPermission reports for the app context, and
     * false before init.
     */
    public boolean isLocationEnabled() {
        if (appContext == null) {
            log("IKLocation has not been init!");
            return false;
        }

        return PermissionUtils.hasFineLocationPermission(appContext);
    }


    //扫描所有的监听者，通知他们定位失败，并移走他们的监听者
    public final synchronized void notifyFailure(int code, String msg) {
        // Same snapshot-then-clear pattern as notifyListeners, so each queued callback gets
        // exactly one onError and later requests start a fresh queue.
        Map<String, ResultCallback> listeners = new HashMap<>(pendingListeners);
        pendingListeners.clear();
        for (String key : listeners.keySet()) {
            ResultCallback callback = listeners.get(key);
            if (callback != null) {
                callback.onError(code, msg);
                log("notify " + key + " location failed");
            }
        }
    }

    //校验定位信息是否有效 【200，200】 和 【0，0】 是无效值
    public final boolean isValid(LocationInfo location) {
        if (location == null) {
            return false;
        }
        // Coordinates are compared as the text String.valueOf(double) produces, so a 0 fix appears
        // as "0.0"; only a pair where both match is rejected, so (0.0, 31.2) passes.
        if (location.longitude.equals("200") && location.latitude.equals("200")) {
            return false;
        }
        if (location.longitude.equals("0.0") && location.latitude.equals("0.0")) {
            return false;
        }
        return true;
    }

    public final String emptyIfNull(String input) {
        return (input == null) ? "" : input;
    }

    public synchronized LocationInfo getLastKnownLocation() {
        // Same precedence as requestLocation, but a disabled or uninitialised manager returns
        // defaultLocation instead of reporting an error.
        if (cachedLocation != null) {
            return cachedLocation;
        } else if (!enabled) {
            log("user denied!");
            return defaultLocation;
        } else if (appContext == null || config == null) {
            log("IKLocation has not been init!");
            return defaultLocation;
        }

        // Without write-storage permission the SDK is not asked; the in-memory lastLocation, or
        // defaultLocation, is returned.
        boolean hasPermission = PermissionUtils.hasWriteStoragePermission(appContext);
        if (!hasPermission) {
            return (lastLocation != null) ? lastLocation : defaultLocation;
        }

        // The finally block destroys and nulls the client on every path, so each call builds a new
        // one; a failure in newClient here is outside the try and reaches the caller.
        if (locationClient == null) {
            locationClient = newClient(appContext);
        }
        try {
            LocationInfo result;
            AMapLocation location = locationClient.getLastKnownLocation();
            log("IKLocation Start GetLastKnownLocation!");
            //若获取的location 结果为null，则使用默认的defaultLocation
            lastLocation = toLocationResult(location);
            if(lastLocation == null) {
                result = defaultLocation;
            }
            else {
                result = lastLocation;
            }
            return result;
        } catch (Throwable e) {
            //获取失败时清空上次的定位信息，并使用defaultLocation
            lastLocation = null;
            return defaultLocation;
        } finally {
            // Runs after the return value is chosen; errors while destroying the client are only
            // logged.
            if (locationClient != null) {
                try {
                    locationClient.onDestroy();
                    log("IKLocation End GetLastKnownLocation!");
                } catch (Throwable e) {
                    log("GetLastKnownLocation Encountered A Problem : " + Log.getStackTraceString(e));
                }
                locationClient = null;
            }
        }
    }

    public final LocationInfo toLocationResult(AMapLocation location) {
        LocationInfo result = null;
        if (location != null) {
            result = new LocationInfo();
            // The SDK's fix time, later compared with System.currentTimeMillis against
            // config.readTimeout.
            result.fixTimeMillis = location.getTime();

            boolean available = false;
            // The combined country text is built only when both province and city are non-empty:
            // locale country "CN", province P and city C give "CN,P,C", otherwise "". This path
            // reads appContext, so it needs init to have run.
            if (!TextUtils.isEmpty(location.getProvince()) && !TextUtils.isEmpty(location.getCity())) {
                available = true;
            }

            result.latitude = String.valueOf(location.getLatitude());
            result.longitude = String.valueOf(location.getLongitude());

            result.country = available
                    ? (appContext.getResources().getConfiguration().locale.getCountry()
                    + "," + location.getProvince() + "," + location.getCity()) : "";
            // emptyIfNull keeps the address fields non-null even when the SDK leaves them out.
            result.province = emptyIfNull(location.getProvince());
            result.city = emptyIfNull(location.getCity());
            result.cityCode = emptyIfNull(location.getCityCode());
            result.adCode = emptyIfNull(location.getAdCode());
            result.originCountry = emptyIfNull(location.getCountry());
            result.district = emptyIfNull(location.getDistrict());
        }
        return result;
    }

    /**
     * Static bridges called by OnceLocator's listener; the methods they call lock the manager.
     */
    public static void dispatchLocation(LocationManager2 manager, LocationInfo location){
        manager.notifyListeners(location);
    }

    public static void dispatchFailure(LocationManager2 manager, int code, String msg){
        manager.notifyFailure(code, msg);
    }

    /**
     * Inner class, so it reads the manager's config and mainHandler directly. Each start runs one
     * single-shot fix: configure builds the options, start replaces any earlier client and begins,
     * and the listener stops the locator once a result arrives.
     */
    public class OnceLocator {
        /**
         * Volatile so that isRunning sees the latest value from any thread; set at the start of
         * start and cleared in stop's finally.
         */
        public volatile boolean running = false;
        public AMapLocationClientOption clientOption;
        public AMapLocationClient client;
        public Context context;

        public void configure(Context ctx, NetworkConfig networkConfig) {
            this.context = ctx;
            clientOption = new AMapLocationClientOption();
            AMapLocationClientOption.AMapLocationMode mode;
            // Options come from the manager's config field: maxRetries 2 selects Device_Sensors, 3
            // selects Hight_Accuracy, and any other value selects Battery_Saving.
            switch(config.maxRetries) {
                case 2:
                    mode = AMapLocationClientOption.AMapLocationMode.Device_Sensors;
                    break;
                case 3:
                    mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
                    break;
                default:
                    mode = AMapLocationClientOption.AMapLocationMode.Battery_Saving;
                    break;
            }
            clientOption.setLocationMode(mode);
            clientOption.setNeedAddress(config.keepAlive);                          //可选，设置是否返回逆地理地址信息
            clientOption.setWifiScan(config.useDns);                        //可选，设置是否主动扫描WIFI
            clientOption.setMockEnable(config.debugMode);                           // 可选，设置是否允许模拟位置

            // The SDK then delivers a single result, which is why the listener stops the locator
            // after each callback and every request needs a new start.
            clientOption.setOnceLocation(true);
            // 设置网络请求超时时间
            clientOption.setHttpTimeOut(config.connectTimeout);

        }

        public boolean isRunning() {
            return running;
        }

        public void start() {
            // Set first so a request arriving during setup sees a fix in flight; if newClient
            // throws, running stays true until requestLocation's catch calls stop.
            running = true;
            if (client != null) {
                // A client left from an earlier start is destroyed first; both catch and finally
                // null it, so a failing destroy still makes room for the new client.
                try {
                    logMessage(LocationManager2.this, "Last Request Location Has Not Been Destroyed!");
                    client.onDestroy();
                } catch (Throwable e) {
                    try {
                        logMessage(LocationManager2.this, "Last Request Location Encountered A Problem : " + Log.getStackTraceString(e));
                    } finally {
                        client = null;
                    }
                } finally {
                    client = null;
                }
            }
            client = newClient(context);

            client.setLocationOption(clientOption);
            //    设置定位监听
            client.setLocationListener(locationListener);
            //    启动定位
            client.startLocation();
            logMessage(LocationManager2.this, "IKLocation Start Location!");
        }

        public void stop() {
            // The finally resets running even when destroy throws, including when client is
            // already null.
            try {
                client.onDestroy();
                logMessage(LocationManager2.this, "IKLocation End Location!");
            } catch (Throwable e) {
                try {
                    logMessage(LocationManager2.this, "End Location Encountered A Problem : " + Log.getStackTraceString(e));
                } finally {
                    client = null;
                }
            } finally {
                client = null;
                running = false;
            }
        }

        public AMapLocationListener locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(final AMapLocation location) {
                // The SDK callback is moved to the main thread, and the manager's lock makes queue
                // draining and the lastLocation update atomic with respect to requestLocation.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LocationManager2.this) {
                            // Stopped first so that running is already reset when listeners are
                            // notified and a new request can start a fix.
                            OnceLocator.this.stop();
                            if (location != null) {
                                int errorCode = location.getErrorCode();
                                // Only error code 0 takes the success path.
                                if (errorCode == 0) {
                                    // lastLocation is updated before listeners are notified. The
                                    // dispatched object and the stored one are separate
                                    // conversions.
                                    LocationInfo locationResult = convertLocation(LocationManager2.this, location);
                                    setLastLocation(LocationManager2.this, convertLocation(LocationManager2.this, location));
                                    // 分发
                                    dispatchLocation(LocationManager2.this, locationResult);
                                } else {
                                    // The queue is failed with the SDK's own code and text first,
                                    // then lastLocation becomes defaultLocation, so the earlier
                                    // fix stops being reused.
                                    String errorInfo = location.getErrorInfo();
                                    dispatchFailure(LocationManager2.this, errorCode, errorInfo);
                                    setLastLocation(LocationManager2.this, getDefaultLocation(LocationManager2.this));
                                }
                            } else {
                                // A null result fails every queued callback with 500 and leaves
                                // lastLocation unchanged.
                                dispatchFailure(LocationManager2.this, 500, "高德定位返回对象为空");
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Static setter used by the inner listener; returns the value it stored.
     */
    public static LocationInfo setLastLocation(LocationManager2 locationManager2, LocationInfo lastLocation) {
        locationManager2.lastLocation = lastLocation;
        return lastLocation;
    }

    public static NetworkConfig getConfig(LocationManager2 locationManager2) {
        return locationManager2.config;
    }

    public static Handler getMainHandler(LocationManager2 locationManager2) {
        return locationManager2.mainHandler;
    }

    public static void logMessage(LocationManager2 manager,String msg){
        manager.log(msg);
    }

    public static LocationInfo convertLocation(LocationManager2 manager, AMapLocation location){
        return manager.toLocationResult(location);
    }

    public static LocationInfo getDefaultLocation(LocationManager2 manager){
        return manager.defaultLocation;
    }


    /**
     * The AMap SDK's client constructor throws until the user's privacy consent is passed on;
     * location is only asked for after the app's privacy policy was accepted.
     */
    public static AMapLocationClient newClient(Context context) {
        try {
            // Consent is reported before the constructor runs, as the SDK requires.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            return new AMapLocationClient(context);
        } catch (Exception e) {
            // Rethrown unchecked, so in requestLocation it ends in the 501 failure path, while
            // getLastKnownLocation passes it to its caller.
            throw new RuntimeException(e);
        }
    }
}
