package app.base.core.global.context.init;

/**
 * Runs first in attachBaseContext, before the application context is attached. No component needs
 * anything set up this early.
 */
public class PreInitializer {

    public static void init() {
    }
}
