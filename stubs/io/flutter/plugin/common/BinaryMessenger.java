// Stand-in for the Flutter engine (BinaryMessenger), which can't be had: carries plain Java objects (as the standard
// codec would decode them) instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** The handler that answers Dart-side calls on the channel; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A message from the app to the Dart side. */
    void send(String channel, String method, Object arguments);
}
