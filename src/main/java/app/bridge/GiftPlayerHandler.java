/*
 * Runs native gift-animation players for Flutter on channel "gift.3d.player". init creates a
 * Flutter surface texture and a GiftPlayerController, stores the controller in players under the
 * texture id, and returns that id. play and stop look the controller up by the same id. Controller
 * start and stop events go back to Dart through channel.invokeMethod, and teardownHandlers stops
 * and drops every controller.
 */
package app.bridge;

import android.util.LongSparseArray;

import app.share.log.MainThreadRunner;

import app.gift.GiftPlayerController;
import app.common.base.global.context.AppContext;
import app.util.ScreenUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

public class GiftPlayerHandler extends MethodChannelPlugin {
    public GiftPlayerHandler() {
        super("gift.3d.player");
    }

    /**
     * Keyed by SurfaceTextureEntry id. Entries are added in init and removed in stop or in
     * releasePlayers.
     */
    public final LongSparseArray<GiftPlayerController> players = new LongSparseArray<>();

    @Override
    public void setupHandlers() {
        registerHandler("init", this::init);
        registerHandler("play", this::play);
        registerHandler("stop", this::stop);
    }

    public final void init(MethodCall call, MethodChannel.Result result) {
        TextureRegistry.SurfaceTextureEntry entry = flutterBinding.getTextureRegistry().createSurfaceTexture();
        int screenWidth = ScreenUtil.getScreenWidth(AppContext.getContext());
        // The buffer height is 16/9 of the screen width in integer math. For example, 1080 gives
        // 1920 and 1000 gives 1777 after truncation.
        int screenHeight = 16 * screenWidth / 9;
        entry.surfaceTexture().setDefaultBufferSize(screenWidth, screenHeight);
        GiftPlayerController controller = new GiftPlayerController(entry);
        // Flutter channel calls must be made on the platform thread, so both controller callbacks
        // post their invokeMethod through MainThreadRunner.runOnMainThread.
        controller.setOnStopped(i -> MainThreadRunner.runOnMainThread(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("", entry.id());
            channel.invokeMethod("onFirstFrame", map);
        }));
        controller.setOnStarted(mp -> MainThreadRunner.runOnMainThread(() -> {
            Map<String, Object> map = new HashMap<>();
            map.put("", entry.id());
            channel.invokeMethod("onPlayEndFrame", map);
        }));
        players.put(entry.id(), controller);
        Map<String, Object> map = new HashMap<>();
        map.put("", entry.id());
        result.success(map);
    }

    public final void stop(MethodCall call, MethodChannel.Result result) {
        // The codec delivers small integers as Integer, which is widened to long here. A missing
        // argument throws on unboxing. An unknown id is ignored, but the reply is still "".
        long id = Long.valueOf((Integer) call.argument(""));
        if (players.get(id) != null) {
            players.get(id).stopPlayback(false);
            players.remove(id);
        }
        result.success("");
    }

    public final void releasePlayers() {
        // Each controller is stopped before clear(), so no playback outlives its map entry.
        for (int i = 0; i < players.size(); i++) {
            players.valueAt(i).stopPlayback(false);
        }
        players.clear();
    }

    public final void play(MethodCall call, MethodChannel.Result result) {
        // Same id lookup as stop. A url for an id with no controller is dropped silently, and the
        // reply is still "".
        long id = Long.valueOf((Integer) call.argument(""));
        String url = call.argument("url");
        if (players.get(id) != null) {
            players.get(id).play(url);
        }
        result.success("");
    }

    @Override
    public void teardownHandlers() {
        releasePlayers();
    }
}
