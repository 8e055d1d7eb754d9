/*
 * Adapts the embedding's plugin lifecycle to the older Registrar interface, so the image picker
 * can be registered through registerWith(this). The engine binding supplies the messenger and the
 * platform view registry. The activity binding supplies the context and carries the activity
 * listeners. Each binding is null outside its attach window; the accessors then return null and
 * the listener methods do nothing. Engine detach fires the stored view-destroy listeners before
 * dropping the engine binding.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterView;
import io.flutter.view.TextureRegistry;

import java.util.HashSet;
import java.util.Set;

public class PluginRegistrarAdapter implements FlutterPlugin, ActivityAware, PluginRegistry.Registrar {

    /**
     * Set in onAttachedToEngine and cleared in onDetachedFromEngine; messenger() and
     * platformViewRegistry() read it.
     */
    public FlutterPluginBinding engineBinding;

    /**
     * Set on activity attach or reattach and cleared on any detach. While it is null, the context
     * accessors return null and listener registrations are dropped.
     */
    public ActivityPluginBinding activityBinding;

    /**
     * Held here rather than on a binding, so listeners added while no activity is attached are
     * kept. A HashSet stores a listener added twice only once, and calls them in no fixed order.
     */
    public final Set<PluginRegistry.ViewDestroyListener> viewDestroyListeners = new HashSet<>();

    @Override
    public Context activeContext() {
        // activeContext, context and activity all return the same attached Activity, or null when
        // detached.
        return (activityBinding != null) ? activityBinding.getActivity() : null;
    }

    @Override
    public Activity activity() {
        return (activityBinding != null) ? activityBinding.getActivity() : null;
    }

    @Override
    public PluginRegistry.Registrar addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        // Registered only while an activity is attached. A listener passed while detached is not
        // queued and never receives results, yet this is still returned so chained calls continue.
        if (activityBinding != null) {
            activityBinding.addActivityResultListener(listener);
        }
        return this;
    }

    @Override
    public PluginRegistry.Registrar addNewIntentListener(PluginRegistry.NewIntentListener listener) {
        if (activityBinding != null) {
            activityBinding.addOnNewIntentListener(listener);
        }
        return this;
    }

    @Override
    public PluginRegistry.Registrar addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        if (activityBinding != null) {
            activityBinding.addRequestPermissionsResultListener(listener);
        }
        return this;
    }

    @Override
    public PluginRegistry.Registrar addUserLeaveHintListener(PluginRegistry.UserLeaveHintListener listener) {
        if (activityBinding != null) {
            activityBinding.addOnUserLeaveHintListener(listener);
        }
        return this;
    }

    @Override
    public PluginRegistry.Registrar addViewDestroyListener(PluginRegistry.ViewDestroyListener listener) {
        viewDestroyListeners.add(listener);
        return this;
    }

    @Override
    public Context context() {
        return (activityBinding != null) ? activityBinding.getActivity() : null;
    }

    @Override
    public String lookupKeyForAsset(String asset) {
        return FlutterMain.getLookupKeyForAsset(asset);
    }

    @Override
    public String lookupKeyForAsset(String asset, String packageName) {
        return FlutterMain.getLookupKeyForAsset(asset, packageName);
    }

    @Override
    public BinaryMessenger messenger() {
        // The Dart executor serves as the messenger; it is null until onAttachedToEngine.
        return (engineBinding != null) ? engineBinding.getFlutterEngine().getDartExecutor() : null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;

        // The picker registers on each activity attach and is released on detach. Config-change
        // detach and reattach release and register it again against the new binding.
        ImagePickerPlugin.registerWith(this);
    }

    @Override
    public PlatformViewRegistry platformViewRegistry() {
        return (engineBinding != null) ? engineBinding.getFlutterEngine().getPlatformViewsController().getRegistry() : null;
    }

    @Override
    public PluginRegistry.Registrar publish(Object value) {
        // The value is ignored; this is returned only for chaining.
        return this;
    }

    @Override
    public TextureRegistry textures() {
        return null;
    }

    @Override
    public FlutterView view() {
        throw new UnsupportedOperationException("The new embedding does not support the old FlutterView.");
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        engineBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        activityBinding = null;
        // The binding is dropped first, so from here on the accessors return null and new listener
        // registrations are ignored.
        ImagePickerPlugin.release();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Treated exactly like a final detach, so the picker is released here and registered again
        // in onReattachedToActivityForConfigChanges.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        for (PluginRegistry.ViewDestroyListener listener : viewDestroyListeners) {
            // Each listener is given a null view, and all of them run before the engine binding is
            // cleared.
            listener.onViewDestroy(null);
        }

        engineBinding = null;
    }
}
