// Stand-in for the maker's logger SDK (IKLog): its configuration.
package com.quavatro.ingkee.logger.config;

public class IKLogConfig {
    public String bizName;
    public String cachePath;
    public String logPath;
    public boolean showLog = true;
    public String namePreFix;
    public long maxLogSize;
    public int logLevel;
}
