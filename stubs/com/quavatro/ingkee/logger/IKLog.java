// Stand-in for the maker's logger SDK: writes to logcat and, once configured, to its log file.
package com.quavatro.ingkee.logger;

import android.content.Context;
import android.util.Log;

import com.quavatro.ingkee.logger.config.IKLogConfig;
import com.quavatro.ingkee.logger.utils.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class IKLog {

    public interface LogListener {
        void beforeLog(int level, String format, Object... args);

        void afterLog(int level, String format, Object... args);
    }

    public static final String TAG = "IKLog";
    public static IKLogConfig config;
    public static LogListener listener;
    public static File logFile;

    public static synchronized void init(Context context, IKLogConfig logConfig, LogListener logListener) {
        config = logConfig;
        listener = logListener;
        logFile = null;
        if (logConfig != null && logConfig.logPath != null) {
            File dir = new File(logConfig.logPath);
            dir.mkdirs();
            String name = logConfig.namePreFix != null ? logConfig.namePreFix : "log";
            logFile = new File(dir, name + ".log");
        }
    }

    public static void d(String format, Object... args) {
        log(1, null, format, args);
    }

    public static void i(String format, Object... args) {
        log(2, null, format, args);
    }

    public static void w(String format, Object... args) {
        log(3, null, format, args);
    }

    public static void e(String format, Object... args) {
        log(4, null, format, args);
    }

    public static void e(Throwable t, String format, Object... args) {
        log(4, t, format, args);
    }

    public static void log(int level, Throwable t, String format, Object... args) {
        LogListener l = listener;
        if (l != null) {
            l.beforeLog(level, format, args);
        }
        String msg = StringUtils.format(format, args);
        if (t != null) {
            msg = msg + "\n" + Log.getStackTraceString(t);
        }
        IKLogConfig c = config;
        if (c == null || c.showLog) {
            Log.println(level + 2, TAG, msg);
        }
        if (c == null || level >= c.logLevel) {
            write(level, msg);
        }
        if (l != null) {
            l.afterLog(level, format, args);
        }
    }

    public static synchronized void write(int level, String msg) {
        File file = logFile;
        if (file == null) {
            return;
        }
        if (config.maxLogSize > 0 && file.length() > config.maxLogSize) {
            file.delete();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + "?DIWE".charAt(Math.min(level, 4)) + " " + msg + "\n");
        } catch (IOException e) {
            Log.w(TAG, "log file " + file, e);
        }
    }
}
