package flutter.bridge;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * Attached with the app's plugin set; it opens no channel of its own.
 */
public class FlutterBridgePlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
