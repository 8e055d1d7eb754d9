// Stand-in for the NetEase YiDun anti-fraud SDK (com.netease.mobsec): the options given to WatchMan.init.
package com.netease.mobsec;

public class WatchManConf {
    public boolean collectApk = true;
    public boolean collectSensor = true;
}
