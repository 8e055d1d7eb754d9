/*
 * Binds a Flutter MethodChannel to Android activity callbacks and routes each incoming call by
 * method name to a handler kept in a map. Subclasses register handlers, and may override
 * setupHandlers and teardownHandlers, which run on every engine attach and detach. The channel is
 * built on the first engine attach and reused while the field stays non-null. The activity binding
 * is kept so handlers can reach the current activity through getActivity. By default the intent,
 * activity-result and permission callbacks return false.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import java.util.function.BiConsumer;

public abstract class MethodChannelPlugin
        implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.NewIntentListener,
        PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener
{
    public final String channelName;
    public FlutterPluginBinding flutterBinding;
    public MethodChannel channel;
    public ActivityPluginBinding activityBinding;
    /**
     * True between setupHandlers on engine attach and teardown on detach; subclasses check it
     * before calling into Dart.
     */
    public boolean attached;

    /**
     * Keyed by the Dart method name; registering the same name again replaces the earlier handler.
     */
    public final Map<String, BiConsumer<MethodCall, MethodChannel.Result>> handlers = new HashMap<>();

    public MethodChannelPlugin(String channelName)
    {
        this.channelName = channelName;
    }

    public final void registerHandler(String method, BiConsumer<MethodCall, MethodChannel.Result> handler)
    {
        this.handlers.put(method, handler);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding)
    {
        this.activityBinding = binding;
        this.activityBinding.addOnNewIntentListener(this);
        this.activityBinding.addActivityResultListener(this);
        this.activityBinding.addRequestPermissionsResultListener(this);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding)
    {
        this.flutterBinding = binding;
        // The channel is kept across an engine detach unless a subclass clears it, so a later
        // attach reuses it rather than building a second one.
        if (this.channel == null) {
            this.channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), this.channelName);
            this.channel.setMethodCallHandler(this);
        }
        // Runs on every engine attach, after the channel exists, so subclasses can use the channel
        // here.
        this.setupHandlers();
        this.attached = true;
    }

    @Override
    public void onDetachedFromActivity()
    {
        // Undoes the three registrations from onAttachedToActivity, so the old activity stops
        // delivering events to this plugin.
        this.activityBinding.removeOnNewIntentListener(this);
        this.activityBinding.removeActivityResultListener(this);
        this.activityBinding.removeRequestPermissionsResultListener(this);
        this.activityBinding = null;
    }

    /**
     * The old binding and its listeners stay until onReattachedToActivityForConfigChanges
     * attaches them to the new binding.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges()
    {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding)
    {
        this.teardownHandlers();
        this.attached = false;
        this.flutterBinding = null;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result)
    {
        BiConsumer<MethodCall, MethodChannel.Result> handler = this.handlers.get(call.method);
        if (handler != null) {
            try {
                // An exception thrown by a handler is printed and answered as a flutterJavaError
                // carrying its message, so the Dart caller gets an error reply.
                handler.accept(call, result);
            } catch (Exception e) {
                e.printStackTrace();
                result.error("flutterJavaError", "桥接方法异常 " + e.getMessage(), null);
            }
        } else {
            // Unregistered method names get the same error code rather than notImplemented.
            result.error("flutterJavaError", "方法未实现", null);
            String message = "flutterNative 方法未实现！！method=" + call.method;
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding)
    {
        // Re-runs the normal attach so the new activity's binding gets all three listeners.
        this.onAttachedToActivity(binding);
    }

    @Override
    public boolean onNewIntent(Intent intent)
    {
        // Returning false tells Flutter the event was not consumed; subclasses override these to
        // claim events.
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        return false;
    }

    public final Activity getActivity()
    {
        // Null while no activity is attached, for example between onDetachedFromActivity and the
        // next attach.
        return this.activityBinding != null ? this.activityBinding.getActivity() : null;
    }

    public void setupHandlers()
    {

    }

    public void teardownHandlers()
    {

    }
}
