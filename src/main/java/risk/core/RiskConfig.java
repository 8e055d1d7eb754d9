/*
 * Lists what the risk module needs from its host: an enabled switch, the Application, a scheduled
 * executor, a WatchManConf and a token URL, each with a fallback in RiskConfigDefaults.
 */
package risk.core;

import android.app.Application;

import com.netease.mobsec.WatchManConf;

import java.util.concurrent.ScheduledExecutorService;

public interface RiskConfig {
    boolean isEnabled();

    Application getApplication();

    ScheduledExecutorService getExecutor();

    WatchManConf getWatchManConf();

    String getTokenUrl();
}
