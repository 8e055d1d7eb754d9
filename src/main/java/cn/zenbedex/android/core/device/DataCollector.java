package cn.zenbedex.android.core.device;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import cn.zenbedex.android.collector.CollectorManager;
import cn.zenbedex.android.core.apps.KnownAppDetector;
import cn.zenbedex.android.core.apps.PayloadBuilder;
import cn.zenbedex.android.core.probe.ProbeResults;
import cn.zenbedex.android.core.probe.StateHolder;
import cn.zenbedex.android.shell.common.CollectorError;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Feeds every probe of a ProbeResults from its DataProvider and builds the payload (full for the upload, trimmed
 * to a size for the report).
 */
public class DataCollector {
    public static final int STATUS_READY = 233;

    public final Context context;
    public ProbeResults probes;
    public String extraData;

    private DataCollector(Context context) {
        this.context = context;
    }

    public static DataCollector create(Context context) {
        return new DataCollector(context);
    }

    public int getStatus() {
        return context != null ? STATUS_READY : 0;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public byte[] buildPayload() throws Exception {
        return PayloadBuilder.buildPayload(collect(), PayloadBuilder.valueKey, Integer.MAX_VALUE);
    }

    public String getReportString(int max) {
        try {
            if (probes == null) {
                collect();
            }
            return new String(PayloadBuilder.buildPayload(probes, PayloadBuilder.typeKey, max), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return CollectorError.catchErr(e).toString();
        }
    }

    public ProbeResults collect() {
        final Context c = context;
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        SensorManager sm = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
        WindowManager win = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        ProbeResults p = new ProbeResults();
        p.setT91(DeviceIdentitySupplier.getInstance());
        p.setT0(DefaultSupplier.of());
        p.setT4(BuildDataProvider.create(c));
        p.setT15(ContextBoundSupplierD.of(c));
        p.setT28(DisplayDataProvider.create(c));
        p.setT86(DisplayInfoSupplier.getInstance());
        p.setBatteryInfo(BatteryInfoSupplier.of(c));
        p.setT37(LocaleInfoSupplier.of(c));
        p.setT40(MemoryInfoSupplier.getInstance());
        p.setT77(LazyInfoProvider.getInstance());
        p.setT75(BootInfoSupplier.getInstance());
        p.setT61(WifiDataProvider.create(c, wm));
        p.setT65(ConnectivityDataProvider.create(c, cm));
        p.setT72(StorageDataProvider.create(c));
        p.setT146(StorageInfoSupplier.of(c));
        p.setSensorData(SensorWindowSupplier.of(c, sm, win));
        p.setT213(SensorListSupplier.getInstance());
        p.setT112(ActivityManagerDataProvider.create(c, am));
        p.setT200(ProcessDataProvider.create(c, am));
        p.setT120(LocationDataProvider.create(c, lm));
        p.setT104(LocationContextProvider.create(c, lm));
        p.setT211(NetworkDataProvider.create(c, wm, cm, tm));
        p.setT201(ContextBoundSupplierC.of(c));
        p.setT48(NetworkInfoSupplier.getInstance());
        p.setT46(ContextDataProvider.create(c));
        p.setT60(NetworkInfoProvider.create(c, cm, wm));
        p.setT126(ContextDetailsSupplier.of(c));
        p.setT127(ContextBoundSupplierA.of(c));
        p.setT3(AppDataProvider.create(c));
        p.setT58(PackageDataProvider.create(c));
        p.setT47(PackageInfoSupplier.of(c));
        p.setT145(InstalledAppsSupplier.getInstance());
        p.setT138(ContextBoundSupplierB.of(c));
        p.setT54(SettingsDataProvider.create(c));
        p.setT35(SettingsInfoSupplier.of(c));
        p.setT103(ResourceDataProvider.create(c));
        p.setT85(AccountInfoSupplier.of(c));
        p.setT801(FinalContextSupplier.of(c));
        p.setT114(FactorySupplier.of());
        p.setT118(PlainSupplier.of());
        p.setT108(SingletonSupplier.getInstance());
        p.setT49(StaticDataProvider.getInstance());
        p.setT123(StaticInfoProvider.create());
        p.setT50(EmptyDataProvider.create());
        p.setT87(FilesHashProvider.getInstance());
        p.setT97(ClassLoaderFlagsProvider.getInstance());
        p.setT88(BaseBandProvider.getInstance());
        p.setT206(ThrowingSupplier.of(new CollectorManager(new Callable<Object>() {
            @Override
            public Object call() {
                return KnownAppDetector.hasEnoughKnownApps(c.getPackageManager()) ? 1 : 0;
            }
        })));
        if (extraData != null) {
            StateHolder extra = new StateHolder();
            extra.value = extraData;
            extra.enabled = true;
            p.setT800(extra);
        }
        probes = p;
        return p;
    }
}
