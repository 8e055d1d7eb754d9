// Stand-in for the Flutter engine (FlutterLoader), which can't be had: there is no Dart code or native library to load.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private static final FlutterLoader INSTANCE = new FlutterLoader();

    public static FlutterLoader getInstance() {
        return INSTANCE;
    }

    public void startInitialization(Context applicationContext) {
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
    }
}
