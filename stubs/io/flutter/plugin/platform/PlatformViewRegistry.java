// Stand-in for the Flutter engine (PlatformViewRegistry), which can't be had: nothing registers platform views here.
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
}
