// Stand-in for the maker's auto-tracking SDK: keeps its configuration and counts heartbeats
// (there is no tracking server).
package com.quavatro.ingkee.autotrack;

import android.app.Application;
import android.util.Log;

public class AutoTrackManager {
    public static final AutoTrackManager INSTANCE = new AutoTrackManager();

    public AutoTrackConfig config;
    public int heartBeats;

    public static AutoTrackManager getInstance() {
        return INSTANCE;
    }

    public void initAutoTrack(Application application, AutoTrackConfig config) {
        this.config = config;
    }

    public void sendHeartBeat() {
        heartBeats++;
        Log.d("AutoTrack", "heartbeat " + heartBeats + (config != null ? " biz=" + config.biz : ""));
    }
}
