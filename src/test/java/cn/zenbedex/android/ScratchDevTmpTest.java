package cn.zenbedex.android;

import android.content.Context;
import android.telephony.TelephonyManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import cn.zenbedex.android.core.apps.*;
import cn.zenbedex.android.core.device.*;
import cn.zenbedex.android.core.probe.*;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ScratchDevTmpTest {
    @Test
    public void explore() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        cn.zenbedex.android.core.DeviceInfoCollector.appContext = c;
        cn.zenbedex.android.shell.common.HelperJNI.setContext(c);
        System.out.println("ENV " + EnvironmentInfo.getInstance().collect(c));
        System.out.println("FLAGS st=" + DeviceInfoUtil.getStackTraceFlags() + " cl=" + DeviceInfoUtil.getClassLoaderFlags() + " pf=" + DeviceInfoUtil.getProcessFileFlags() + " pkg=" + DeviceInfoUtil.getPackageFlags(c));
        System.out.println("EMU " + EmulatorDetector.isEmulator(c, "x") + " BN " + BuildNameCheck.isBuildNameMatched() + " KW " + KeywordMatcher.containsKeyword("abc") + " KA " + KnownAppDetector.hasEnoughKnownApps(c.getPackageManager()) + " PC " + PackageCheck.isPackageAvailable(c.getPackageManager(), "x"));
        System.out.println("STOR " + StorageInfoCollector.collectStorageInfo(c));
        System.out.println("INST " + InstalledAppScanner.getInstance().findInstalledPackages(c.getPackageManager()));
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        System.out.println("TEL " + TelephonyInfo.collectTelephonyInfo(c, tm));
        System.out.println("DUAL " + TelephonyInfo.collectDualSimInfo(c, tm));
        System.out.println("NET " + DeviceInfoUtil.getNetworkInterfaceInfo(c, DeviceInfo.networkKey));
        System.out.println("DNS " + DeviceInfoUtil.getDnsServers2(c, null, null));
        System.out.println("ID " + DeviceIdManager.resolveDeviceId(c) + " flags " + DeviceIdManager.getFailFlags());
        DataCollector dc = DataCollector.create(c);
        ProbeResults p = dc.collect();
        for (java.lang.reflect.Field f : ProbeResults.class.getDeclaredFields()) {
            Object h = f.get(p);
            if (h instanceof StateHolder) System.out.println("P " + f.getName() + " en=" + ((StateHolder) h).enabled + " v=" + ((StateHolder) h).value + " l=" + ((StateHolder) h).label);
        }
        try { dc.buildPayload(); } catch (Throwable t) { System.out.println("BUILD " + t); }
        System.out.println("REPORT " + dc.getReportString(5000));
    }
}
