/*
 * Deletes each file ending in .log in the directory chosen by LogStorage, holding a class-wide
 * lock so concurrent clearLogs calls do not overlap. Any error during listing or deletion is
 * swallowed, and failed deletes are ignored.
 */
package app.monitor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogCleaner {

    public static final Object lock = new Object();

    static {
        new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS", Locale.US);
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static void clearLogs() {
        synchronized (lock) {
            try {
                File[] files = LogStorage.listLogFiles();
                if (files == null || files.length <= 0) {
                    return;
                }
                for (File f : files) {
                    f.delete();
                }
            } catch (Throwable t) {
            }
        }
    }
}
