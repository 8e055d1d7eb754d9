/*
 * Plugin bound to the fixed channel "gmu.native.views" that registers no handlers: setup and
 * teardown are empty, and the engine attach and detach overrides only defer to the base class.
 */
package app.bridge;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class NativeViewsPlugin extends MethodChannelPlugin {
    @Override
    public void setupHandlers() {
    }

    @Override
    public void teardownHandlers() {
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        super.onAttachedToEngine(binding);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        super.onDetachedFromEngine(binding);
    }

    public NativeViewsPlugin() {
        super("gmu.native.views");
    }
}
