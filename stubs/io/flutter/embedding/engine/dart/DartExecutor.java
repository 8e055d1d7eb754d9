// Stand-in for the Flutter engine (DartExecutor), which can't be had: the messenger between the app and the Dart
// side. A Dart-side call (call) goes to the handler registered for its channel and its reply to the given Result;
// what the app sends to Dart (invokeMethod, event sinks) goes to the Dart-side listener dartSide.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    /** The Dart side: receives each native-to-Dart message (arguments as plain Java objects). */
    public interface DartSide {
        void receive(String channel, String method, Object arguments);
    }

    public static volatile DartSide dartSide;

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, String method, Object arguments) {
        DartSide side = dartSide;
        if (side != null) {
            side.receive(channel, method, arguments);
        }
    }

    /** A call as the Dart side makes it: no handler on the channel answers notImplemented, a throw answers error. */
    public void call(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        } catch (RuntimeException e) {
            reply.error("error", String.valueOf(e), null);
        }
    }
}
