// Stand-in for the maker's auto-tracking SDK: its configuration.
package com.quavatro.ingkee.autotrack;

public class AutoTrackConfig {
    public String appid;
    public String appToken;
    public String userToken;
    public String biz;
    public boolean debuggable;
}
