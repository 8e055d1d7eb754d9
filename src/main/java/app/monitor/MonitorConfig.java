package app.monitor;

import java.util.List;

/**
 * Settings of the block monitor.
 */
public interface MonitorConfig {
    boolean isEnabled();

    boolean isDebugEnabled();

    String getLogPath();

    String getAppVersion();

    List<String> getStackWhiteList();
}
