package cn.zenbedex.android.core.device;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.zenbedex.android.collector.CollectorManager;
import cn.zenbedex.android.core.apps.BuildNameCheck;
import cn.zenbedex.android.core.apps.DeviceUtils;
import cn.zenbedex.android.core.apps.EmulatorDetector;
import cn.zenbedex.android.core.apps.EnvironmentInfo;
import cn.zenbedex.android.core.apps.InstalledAppScanner;
import cn.zenbedex.android.core.apps.KeywordMatcher;
import cn.zenbedex.android.core.apps.StorageInfoCollector;
import cn.zenbedex.android.core.probe.ProbeResults;
import cn.zenbedex.android.core.probe.SharedState;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * The static collectors behind the DataProviders. A collector feeding a split setter of ProbeResults joins its parts
 * with the separator ProbeResults splits on. Collectors without a Context use the collection's one.
 */
public class DeviceInfoCollector {
    public static final String SEP = ProbeResults.decodeString("", 24);

    static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            sb.append(i == 0 ? "" : SEP).append(parts[i] == null ? "" : parts[i]);
        }
        return sb.toString();
    }

    static Context ctx() {
        return cn.zenbedex.android.core.DeviceInfoCollector.appContext;
    }

    public static Object collectBuild(Context context) {
        return join(Build.VERSION.SDK_INT, Build.VERSION.RELEASE, Build.MODEL, Build.BRAND, Build.MANUFACTURER, Build.DEVICE,
                Build.PRODUCT, Build.BOARD, Build.HARDWARE, Build.FINGERPRINT, Build.DISPLAY, Build.ID);
    }

    public static Object collectSystem(Context context) {
        return join(Build.HOST, Build.TAGS, Build.TYPE, Build.USER, Build.BOOTLOADER, Build.getRadioVersion(), Build.TIME,
                Build.VERSION.INCREMENTAL, Build.VERSION.CODENAME, Arrays.toString(Build.SUPPORTED_ABIS),
                System.getProperty("os.arch"), System.getProperty("os.version"), Build.VERSION.SECURITY_PATCH);
    }

    public static Object collectDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return join(dm.density, dm.scaledDensity, dm.xdpi, dm.ydpi, dm.widthPixels, dm.heightPixels);
    }

    public static Object collectDisplayInfo() {
        return ctx().getResources().getDisplayMetrics().densityDpi;
    }

    public static Object collectBatteryInfo(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return join(-1, -1, -1);
        }
        return join(battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1), battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1),
                battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1));
    }

    public static Object collectLocaleInfo(Context context) {
        return join(Locale.getDefault().toString(), TimeZone.getDefault().getID());
    }

    public static Object collectMemoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return join(info.totalMem, info.availMem);
    }

    public static Object collectLazyInfo() {
        return join(Runtime.getRuntime().maxMemory(), Runtime.getRuntime().totalMemory());
    }

    public static Object collectBootInfo() {
        return join(System.currentTimeMillis() - SystemClock.elapsedRealtime(), SystemClock.uptimeMillis());
    }

    public static Object collectWifi(Context context, WifiManager wifiManager) {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? join("", "", -1) : join(info.getSSID(), info.getBSSID(), info.getRssi());
    }

    public static Object collectConnectivity(Context context, ConnectivityManager connectivityManager) {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info == null ? join(-1, "", -1) : join(info.getType(), info.getTypeName(), info.getSubtype());
    }

    public static Object collectStorage(Context context) {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return join(fs.getTotalBytes(), fs.getAvailableBytes(), Environment.getExternalStorageState());
    }

    public static Object collectStorageInfo(Context context) {
        return StorageInfoCollector.collectStorageInfo(context);
    }

    /** The latest readings of the sensors the collection listens to, and the display rotation. */
    public static Object collectSensorWindow(Context context, SensorManager sensorManager, WindowManager windowManager) {
        return join(AppInfo.getReading(Sensor.TYPE_ACCELEROMETER), AppInfo.getReading(Sensor.TYPE_GRAVITY),
                AppInfo.getReading(Sensor.TYPE_LIGHT), AppInfo.getReading(Sensor.TYPE_MAGNETIC_FIELD),
                AppInfo.getReading(Sensor.TYPE_GYROSCOPE), AppInfo.getReading(Sensor.TYPE_ORIENTATION),
                windowManager == null ? -1 : windowManager.getDefaultDisplay().getRotation());
    }

    public static Object collectSensorList() {
        StringBuilder sb = new StringBuilder();
        SensorManager sm = (SensorManager) ctx().getSystemService(Context.SENSOR_SERVICE);
        for (Sensor s : sm.getSensorList(Sensor.TYPE_ALL)) {
            sb.append(s.getType()).append(' ').append(s.getName()).append(';');
        }
        return sb.toString();
    }

    public static Object collectActivityManager(Context context, ActivityManager activityManager) {
        return join(activityManager.getMemoryClass(), activityManager.isLowRamDevice());
    }

    public static Object collectProcesses(Context context, ActivityManager activityManager) {
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        return list == null ? 0 : list.size();
    }

    public static Object collectLocation(Context context, LocationManager locationManager) {
        Location last = null;
        for (String provider : locationManager.getProviders(true)) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) {
                last = l;
            }
        }
        return last == null ? join("", "") : join(last.getLatitude(), last.getLongitude());
    }

    public static Object collectLocationContext(Context context, LocationManager locationManager) {
        return locationManager.getProviders(true).toString();
    }

    public static Object collectNetwork(Context context, WifiManager wifiManager, ConnectivityManager connectivityManager, TelephonyManager telephonyManager) {
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return join(telephonyManager == null ? "" : telephonyManager.getNetworkOperator(), info == null ? "" : info.getIpAddress());
    }

    public static Object collectNetwork(Context context) {
        return join(DeviceUtils.getMacAddress(), DeviceInfoUtil.getBluetoothAddress(context));
    }

    public static Object collectNetworkInfo() {
        return new JSONObject(DeviceInfoUtil.getNetworkInterfaceInfo(ctx(), DeviceInfo.tertiaryKey)).toString();
    }

    public static Object collectContextInfo(Context context) {
        return new JSONObject(DeviceInfoUtil.getNetworkInterfaceInfo(context, DeviceInfo.networkKey)).toString();
    }

    public static Object getDnsServers2(Context context, ConnectivityManager connectivityManager, WifiManager wifiManager) {
        return DeviceInfoUtil.getDnsServers2(context, connectivityManager, wifiManager);
    }

    public static Object collectContextDetails(Context context) {
        Map info = TelephonyInfo.collectDualSimInfo(context, (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return new JSONObject(info).toString();
    }

    public static Object collectBasic(Context context) {
        return TelephonyInfo.getDualSimSerial(context, (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    public static Object collectApp(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return join(info.packageName, info.versionCode, info.versionName);
        } catch (Exception e) {
            return join(context.getPackageName(), -1, "");
        }
    }

    public static Object collectPackages(Context context) {
        return join(DeviceInfoUtil.getPackageFlags(context), DeviceInfoUtil.getApkMd5(context), DeviceInfoUtil.getSignatureMd5(context));
    }

    public static Object collectPackageInfo(Context context) {
        return DeviceInfoUtil.getPackageVersion(context);
    }

    public static Object collectInstalledApps() {
        return InstalledAppScanner.getInstance().findInstalledPackages(ctx().getPackageManager());
    }

    public static Object collectExtended(Context context) {
        return EnvironmentInfo.getInstance().collect(context);
    }

    public static Object collectSettings(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Object collectSettingsInfo(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
    }

    public static Object collectResources(Context context) {
        return context.getResources().getConfiguration().toString();
    }

    public static Object collectAccountInfo(Context context) {
        return AccountManager.get(context).getAccounts().length;
    }

    public static Object collectFinal(Context context) {
        return DeviceSettingsReader.getDeviceId(context);
    }

    public static Object collectDeviceIdentity() {
        return DeviceIdManager.resolveDeviceId(ctx());
    }

    public static Object collectDefault() {
        return join(DeviceIdManager.getDeviceId(), DeviceIdManager.getFailFlags());
    }

    public static Object collectFactory() {
        return BuildNameCheck.isBuildNameMatched() || EmulatorDetector.isEmulator(ctx(), Build.PRODUCT) ? 1 : 0;
    }

    public static Object collectPlain() {
        return KeywordMatcher.containsKeyword(Build.FINGERPRINT) ? 1 : 0;
    }

    /** Runs the hook checks; what they find goes to SharedState.foundNames. */
    public static Object collectSingleton() {
        SharedState.collectNativeMethods();
        SharedState.collectStackTrace();
        return SharedState.foundNames.length();
    }

    public static Object collectStaticData() {
        return DeviceInfoUtil.getStackTraceFlags();
    }

    public static Object collectStaticInfo() {
        return DeviceInfoUtil.getProcessFileFlags();
    }

    public static Object collectEmpty() {
        return DeviceInfoUtil.getEmptyValue(ctx());
    }

    public static Object collectThrowing(CollectorManager collectorManager) throws Exception {
        return collectorManager.run();
    }

    public static Object getBaseBand() {
        return DeviceInfoUtil.getBaseBand();
    }

    public static Object getClassLoaderFlags() {
        return DeviceInfoUtil.getClassLoaderFlags();
    }

    public static Object getFilesHash() {
        return DeviceInfoUtil.getFilesHash();
    }
}
