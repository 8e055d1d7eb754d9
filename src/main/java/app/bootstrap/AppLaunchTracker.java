package app.bootstrap;

import android.os.SystemClock;
import android.util.Log;

/**
 * Records when the main screen comes up: stage 0 on create, 1 on restart, with the time since the
 * process started.
 */
public class AppLaunchTracker {
    public static final long processStart = SystemClock.elapsedRealtime();
    public static int lastStage = -1;
    public static boolean lastCold;
    public static long lastElapsed;

    public static synchronized void record(int stage, boolean cold) {
        lastStage = stage;
        lastCold = cold;
        lastElapsed = SystemClock.elapsedRealtime() - processStart;
        Log.i("AppLaunchTracker", "stage=" + stage + " cold=" + cold + " elapsed=" + lastElapsed + "ms");
    }
}
