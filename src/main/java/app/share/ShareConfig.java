/*
 * Holds one process-wide configuration whose static field must be assigned before use. getInstance
 * throws when it is still null, and getLogger reads the logger from it.
 */
package app.share;

import android.annotation.SuppressLint;

import app.share.log.LogSink;

public class ShareConfig {

    @SuppressLint("StaticFieldLeak")
    public static volatile ShareConfig config;

    public LogSink logger;

    public static ShareConfig getInstance() {
        if (config == null) {
            throw new IllegalStateException("has config yet!");
        }
        return config;
    }

    public static LogSink getLogger() {
        return getInstance().logger;
    }
}
