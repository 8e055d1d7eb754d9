/*
 * Static fallback values for each RiskConfig method. Each takes the config but ignores it. The
 * Application fallback needs AtomManager to hold a context, and the token URL fallback needs
 * ServiceInfoManager to resolve it; otherwise both throw IllegalStateException.
 */
package risk.core;

import android.app.Application;
import android.content.Context;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import com.netease.mobsec.WatchManConf;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class RiskConfigDefaults {
    public static boolean isEnabled(RiskConfig config) {
        // By default the risk module is off.
        return false;
    }

    public static Application getApplication(RiskConfig config) {
        Context context = AtomManager.p().d();
        // A null from AtomManager.p().d() means the host did not set up AtomManager first, so this
        // fails fast.
        if (context == null) {
            throw new IllegalStateException("Must initial IKRisk after ikatom, if you use default config.");
        }
        return (Application) context.getApplicationContext();
    }

    public static ScheduledExecutorService getExecutor(RiskConfig config) {
        // Each call creates a new single-thread scheduled executor; nothing is cached or shared
        // between calls.
        return Executors.newSingleThreadScheduledExecutor();
    }

    public static String getTokenUrl(RiskConfig config) {
        try {
            // The URL is looked up under the key "RISK_SDK_SWITCH". Any Exception from the lookup
            // is rethrown as IllegalStateException with the cause kept.
            return ServiceInfoManager.getInstance().getServerUrl("RISK_SDK_SWITCH");
        } catch (Exception ex) {
            throw new IllegalStateException("您的项目未集成ikserviceinfo基础库无法使用默认设置, " +
                    "请复写该方法手动传入TokenUrl (若您的项目有自己的ServiceInfo库请仿照默认的代码示例进行实现)", ex);
        }
    }

    public static WatchManConf getWatchManConf(RiskConfig config) {
        // Returns a new default WatchManConf on every call.
        return new WatchManConf();
    }
}
