// Stand-in for the maker's tracking SDK: the configuration a host app gives it.
package com.quavatro.ingkee.tracker;

import java.util.HashMap;

import app.tracker.config.TrackerConfigDefaults;
import okhttp3.OkHttpClient;

public interface TrackerConfig {
    String getCC();

    String getCv();

    String getDevi();

    String getLc();

    String getLogId();

    String getNdid();

    String getOaid();

    String getSmid();

    String getSourceInfo();

    String getUid();

    String getUploadUrl();

    boolean isDebuggable();

    HashMap<String, String> getExtras();

    OkHttpClient getOkHttpClient();

    int getRetryInterval();

    default String getMdPath() {
        return TrackerConfigDefaults.getMdPath(this);
    }

    default String getBiz() {
        return TrackerConfigDefaults.getBiz(this);
    }
}
