// Stand-in for the pub plugin io.flutter.plugins.connectivity (a Flutter plugin that can't be had): attaches and detaches only.
package io.flutter.plugins.connectivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ConnectivityPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
