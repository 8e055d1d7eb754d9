package app.testing;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's handler for an error left uncaught on a background thread, e.g. the spine render thread that finds no
 * GL library here: it prints the error and that thread ends, as a plain JVM does. Installed before the app starts
 * (surefire's listener, ConsoleHost.main), so the crash reporter the app initialises (Bugly) hands the error on to it
 * instead of ending the process.
 */
public class BackgroundErrorHandler extends RunListener implements Thread.UncaughtExceptionHandler {
    public static void install() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(new BackgroundErrorHandler());
        }
    }

    @Override
    public void testRunStarted(Description description) {
        install();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        System.err.print("Exception in thread \"" + thread.getName() + "\" ");
        error.printStackTrace();
    }
}
