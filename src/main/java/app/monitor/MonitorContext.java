/*
 * Supplies monitor settings through a static instance; getInstance throws a RuntimeException while
 * that field is still null.
 */
package app.monitor;

import java.util.List;

public class MonitorContext implements MonitorConfig {
    public static MonitorContext instance;

    public static MonitorContext getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new RuntimeException("BlockCanaryContext null");
        }
    }

    public boolean isEnabled() {
        throw null;
    }

    public boolean isDebugEnabled() {
        throw null;
    }

    public String getLogPath() {
        throw null;
    }

    public String getAppVersion() {
        throw null;
    }

    public List<String> getStackWhiteList() {
        throw null;
    }
}
