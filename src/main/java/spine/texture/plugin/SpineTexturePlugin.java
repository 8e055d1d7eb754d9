/*
 * Flutter plugin that serves the spine.texture method channel to create, play, stop and release
 * Spine players, each drawing into its own surface texture. create needs both the engine and
 * activity bindings. It releases every existing player, registers a new SpineResourceLoader keyed
 * by the texture id, and returns that id. Later calls look the loader up by their id argument.
 * Completions go back over the channel as animationDidComplete with the path and id, and detaching
 * from the activity releases all players.
 */
package spine.texture.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.LongSparseArray;

import spine.player.SpineResourceLoader;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

public class SpineTexturePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    public MethodChannel channel;
    /**
     * Loaders keyed by texture id. create clears the map first, so after create it holds one
     * entry.
     */
    public final LongSparseArray<SpineResourceLoader> players = new LongSparseArray<>();
    public FlutterPluginBinding pluginBinding;
    public ActivityPluginBinding activityBinding;

    public final void create(io.flutter.plugin.common.MethodCall call, MethodChannel.Result result) {
        if (activityBinding == null || pluginBinding == null) {
            result.error("handleCreate", "not attached", null);
            return;
        }
        releaseAll();
        Activity context = activityBinding.getActivity();
        TextureRegistry textureRegistry = pluginBinding.getTextureRegistry();
        TextureRegistry.SurfaceTextureEntry textureEntry = textureRegistry.createSurfaceTexture();
        // Fixes the texture buffer at 720 by 1080 for the rendered animation.
        textureEntry.surfaceTexture().setDefaultBufferSize(720, 1080);

        final long textureId = textureEntry.id();
        // The completion lambda checks channel when it runs, so completions that arrive after the
        // engine detaches are dropped.
        SpineResourceLoader player = new SpineResourceLoader(context, textureEntry, path -> {
            if (channel != null) {
                Map<String, Object> arg = new HashMap<>();
                arg.put("path", path);
                arg.put("id", textureId);
                channel.invokeMethod("animationDidComplete", arg);
            }
        });
        players.put(textureId, player);
        Map<String, Object> ret = new HashMap<>();
        ret.put("id", textureId);
        result.success(ret);
    }

    public final void play(io.flutter.plugin.common.MethodCall call, MethodChannel.Result result) {
        SpineResourceLoader player = findPlayer(call);
        if (player == null) {
            result.error("handlePlay", "not found", null);
            return;
        }

        String url = call.argument("url");
        String filePath = call.argument("path");
        String assetPath = call.argument("asset");
        String sender = call.argument("sender_avatar");
        String receiver = call.argument("receive_avatar");
        // Source precedence is url, then file path, then asset. If none is given, nothing is
        // queued but the call still returns success.
        if (!TextUtils.isEmpty(url)) {
            player.play(url, sender, receiver);
        } else if (!TextUtils.isEmpty(filePath)) {
            player.loadBundle(filePath, sender, receiver);
        } else if (!TextUtils.isEmpty(assetPath)) {
            player.loadAsset(assetPath, sender, receiver);
        }

        result.success("");
    }

    public final void release(io.flutter.plugin.common.MethodCall call, MethodChannel.Result result) {
        SpineResourceLoader player = findPlayer(call);
        if (player == null) {
            result.error("handleRelease", "not found", null);
            return;
        }
        player.release();
        // The id argument is read as an Integer and widened to long to remove the entry keyed by
        // texture id.
        int id = call.argument("id");
        players.remove(id);
        result.success("");
    }

    public final void stop(io.flutter.plugin.common.MethodCall call, MethodChannel.Result result) {
        SpineResourceLoader player = findPlayer(call);
        if (player == null) {
            result.error("handleStop", "not found", null);
            return;
        }
        player.stop();
        result.success("");
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        this.activityBinding = binding;
    }

    @Override
    public void onAttachedToEngine(final FlutterPluginBinding binding) {
        this.pluginBinding = binding;
        if (this.channel == null) {
            this.channel = new MethodChannel(binding.getBinaryMessenger(), "spine.texture");
            this.channel.setMethodCallHandler(this);
        }
    }

    @Override
    public void onDetachedFromActivity() {
        this.activityBinding = null;
        // Leaving the activity releases every loader, since each one holds the activity as its
        // context.
        this.releaseAll();
    }

    /**
     * A detach for a configuration change keeps the players and the binding; the reattach callback
     * replaces the binding.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (this.channel != null) {
            this.channel.setMethodCallHandler(null);
            this.channel = null;
        }
        // The players map is left as is here; loaders are released only through the activity
        // detach or the release and create calls.
        this.pluginBinding = null;
    }

    @Override
    public void onMethodCall(io.flutter.plugin.common.MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "create":
                create(call, result);
                break;
            case "play":
                play(call, result);
                break;
            case "release":
                release(call, result);
                break;
            case "stop":
                stop(call, result);
                break;
            default:
                // Any method name other than create, play, release and stop is answered as not
                // implemented.
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        this.activityBinding = binding;
    }

    public final SpineResourceLoader findPlayer(io.flutter.plugin.common.MethodCall call) {
        // Looks the loader up by the integer id argument. An id with no loader yields null, which
        // each handler reports as not found.
        int id = call.argument("id");
        return players.get(id);
    }

    public final void releaseAll() {
        // Releases each loader before the map is cleared.
        for (int i = 0; i < players.size(); i++) {
            SpineResourceLoader p = players.valueAt(i);
            p.release();
        }
        players.clear();
    }
}
