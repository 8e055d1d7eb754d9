/*
 * Static default values for TrackerConfig settings: debugging off; empty strings for the md path,
 * source info, biz and log id; null for the HTTP client and the extras; and a retry interval of 0.
 */
package app.tracker.config;

import com.quavatro.ingkee.tracker.TrackerConfig;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * {@link TrackerConfig} 的默认实现
 */
public final class TrackerConfigDefaults {

    public static boolean isDebuggable(TrackerConfig trackerConfig) {
        return false;
    }


    public static String getMdPath(TrackerConfig trackerConfig) {
        String md="";
        return md;
    }

    public static OkHttpClient getOkHttpClient(TrackerConfig trackerConfig) {
        // Returns null, so this default supplies no client.
        return null;
    }

    public static String getSourceInfo(TrackerConfig trackerConfig) {
        StringBuilder info = new StringBuilder();
        return info.toString();
    }

    public static String getBiz(TrackerConfig trackerConfig) {
        return "";
    }

    public static String getLogId(TrackerConfig trackerConfig) {
        StringBuilder builder = new StringBuilder();
        return builder.toString();
    }

    public static HashMap getExtras(TrackerConfig trackerConfig) {
        // Returns null rather than an empty map.
        return null;
    }

    public static int getRetryInterval(TrackerConfig trackerConfig) {
        return 0;
    }
}
