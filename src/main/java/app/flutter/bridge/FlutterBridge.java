package app.flutter.bridge;

import android.content.Context;

/**
 * Holds the application context for the Flutter side's native helpers.
 */
public class FlutterBridge {
    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
