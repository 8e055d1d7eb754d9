// Stand-in for the Flutter engine (PlatformViewsController), which can't be had: holds the platform view registry.
package io.flutter.plugin.platform;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry() {
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}
