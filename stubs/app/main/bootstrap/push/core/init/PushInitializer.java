// Stand-in for the maker's push SDK bootstrap (starts the push service): keeps the application;
// the JPush stand-in needs no start.
package app.main.bootstrap.push.core.init;

import android.app.Application;

public class PushInitializer {
    public static Application application;

    public static void initAsync(Application app) {
        application = app;
    }
}
