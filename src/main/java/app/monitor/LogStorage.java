/*
 * Resolves the log directory and lists its .log files. The path is taken from the static context's
 * getLogPath when one is set. Otherwise it is the external storage root when mounted and writable,
 * or else the data directory. getLogDir creates a missing directory, and listLogFiles returns null
 * when the path is not a directory.
 */
package app.monitor;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;

public final class LogStorage {


    public static MonitorContext context;

    public static File getLogDir() {
        File file = new File(getStorageDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static MonitorContext getContext() {
        return context;
    }

    public static File[] listLogFiles() {
        File dirFile = getLogDir();
        if (dirFile.exists() && dirFile.isDirectory()) {
            return dirFile.listFiles(new LogFileFilter());
        }
        return null;
    }


    public static String getStorageDir() {
        String sdState = Environment.getExternalStorageState();
        if (getContext() != null) {
            return getContext().getLogPath();
        }
        if (Environment.MEDIA_MOUNTED.equals(sdState) && Environment.getExternalStorageDirectory().canWrite()) {
            return Environment.getExternalStorageDirectory().getPath();
        } else {
            return Environment.getDataDirectory().getAbsolutePath();
        }
    }

    public static class LogFileFilter implements FilenameFilter {

        public String suffix = ".log";

        @Override
        public boolean accept(File dir, String filename) {
            // The match is case-sensitive, so a file named app.LOG is not listed.
            return filename.endsWith(suffix);
        }
    }
}
