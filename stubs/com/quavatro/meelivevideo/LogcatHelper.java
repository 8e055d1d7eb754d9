// Stand-in for the in-house media SDK's LogcatHelper: collects log lines into <files>/mediasdk/log.txt while started.
package com.quavatro.meelivevideo;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LogcatHelper {
    public static LogcatHelper instance;
    public final File file;
    public boolean started;

    LogcatHelper(Context context) {
        file = context != null ? new File(context.getFilesDir(), "mediasdk/log.txt") : null;
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    public void start() { started = true; }

    public void stop() { started = false; }

    public void addLogString(String line) {
        Log.i("LogcatHelper", line);
        if (!started || file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(line + "\n");
        } catch (IOException e) {
            Log.e("LogcatHelper", e.toString());
        }
    }
}
