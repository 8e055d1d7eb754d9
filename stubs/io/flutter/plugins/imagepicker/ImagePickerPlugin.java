// Stand-in for the pub plugin io.flutter.plugins.imagepicker (a Flutter plugin that can't be had): registers and
// releases only.
package io.flutter.plugins.imagepicker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.PluginRegistry;

public class ImagePickerPlugin implements FlutterPlugin {
    public static void registerWith(PluginRegistry.Registrar registrar) {
    }

    public static void release() {
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
