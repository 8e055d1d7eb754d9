package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Plays the Dart side on an engine stand-in: calls channel methods and records what the app sends to Dart. */
public final class Dart {
    /** A reply: kind "ok" (value), "error" (code, message, value = details) or "notImplemented". */
    public static final class Reply {
        public final String kind, code, message;
        public final Object value;

        Reply(String kind, String code, String message, Object value) {
            this.kind = kind; this.code = code; this.message = message; this.value = value;
        }

        public boolean ok() {
            return "ok".equals(kind);
        }

        @Override
        public String toString() {
            return ok() ? "ok " + toJson(value) : "error".equals(kind) ? "error " + code + " " + message : kind;
        }
    }

    /** A message the app sent to the Dart side (invokeMethod: the method; event sinks: "event"). */
    public static final class Message {
        public final String channel, method;
        public final Object arguments;

        Message(String channel, String method, Object arguments) {
            this.channel = channel; this.method = method; this.arguments = arguments;
        }

        @Override
        public String toString() {
            return channel + " " + method + " " + toJson(arguments);
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final FlutterEngine engine;
    public final List<Message> received = Collections.synchronizedList(new ArrayList<>());

    /** Becomes the Dart side of the process: what the app sends to Dart goes to received and to onMessage. */
    public Dart(FlutterEngine engine, Consumer<Message> onMessage) {
        this.engine = engine;
        DartExecutor.dartSide = (channel, method, arguments) -> {
            Message message = new Message(channel, method, arguments);
            received.add(message);
            if (onMessage != null) onMessage.accept(message);
        };
    }

    /** A new engine with an activity attached and the plugins added to it, as PluginRegistry2.addPlugin adds them. */
    public static Dart attach(FlutterPlugin... plugins) {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(),
                new FlutterJNI(), new String[0], false);
        engine.getPlugins().attachToActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Dart dart = new Dart(engine, null);
        for (FlutterPlugin plugin : plugins) engine.getPlugins().add(plugin);
        return dart;
    }

    /** Calls a method as Dart would and runs the main looper until the reply comes (null after 5 s without one). */
    public Reply call(String channel, String method, Object arguments) {
        AtomicReference<Reply> reply = new AtomicReference<>();
        engine.getDartExecutor().call(channel, method, arguments, result(reply::set));
        long end = System.currentTimeMillis() + 5000;
        while (reply.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (reply.get() == null) sleep(5);
        }
        return reply.get();
    }

    /** The messages sent to Dart on one channel. */
    public List<Message> received(String channel) {
        List<Message> out = new ArrayList<>();
        synchronized (received) {
            for (Message m : received) if (m.channel.equals(channel)) out.add(m);
        }
        return out;
    }

    /** A Result handing its reply to onReply. */
    public static MethodChannel.Result result(Consumer<Reply> onReply) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                onReply.accept(new Reply("ok", null, null, result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                onReply.accept(new Reply("error", errorCode, errorMessage, errorDetails));
            }

            @Override
            public void notImplemented() {
                onReply.accept(new Reply("notImplemented", null, null, null));
            }
        };
    }

    /** Map arguments from key, value pairs. */
    public static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    /** JSON text as the standard codec decodes Dart values: Map, List, String, Integer/Long/Double, Boolean, null. */
    public static Object json(String text) {
        return text == null || text.trim().isEmpty() ? null : plain(JsonParser.parseString(text));
    }

    private static Object plain(JsonElement e) {
        if (e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) list.add(plain(item));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        if (p.getAsString().matches("-?\\d+")) {
            long l = p.getAsLong();
            return l == (int) l ? (Object) (int) l : (Object) l;
        }
        return p.getAsDouble();
    }

    public static String toJson(Object value) {
        return value instanceof JSONObject || value instanceof JSONArray ? value.toString() : GSON.toJson(value);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
