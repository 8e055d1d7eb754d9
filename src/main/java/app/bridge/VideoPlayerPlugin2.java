/*
 * Manages native video players for Dart, each drawing into its own Flutter texture and keyed by
 * that texture's id. init creates the texture and controller and returns the id. play, pause,
 * resume, stop and dispose look up the player by the id argument. For an unknown id they do
 * nothing but still reply with an empty string. Engine detach destroys every player and empties
 * the map.
 */
package app.bridge;

import android.util.LongSparseArray;

import app.share.log.MainThreadRunner;

import app.gift.MediaPlayerController;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayerPlugin2 extends MethodChannelPlugin{
    /**
     * Maps texture id to controller; entries are removed only by releaseAllPlayers.
     */
    public final LongSparseArray<MediaPlayerController> players = new LongSparseArray<>();

    public VideoPlayerPlugin2(String channelName) {
        super(channelName);

        registerHandler("init", this::createPlayer);
        registerHandler("play", this::playUrl);
        registerHandler("pause", this::pausePlayer);
        registerHandler("stop", this::stopPlayer);
        registerHandler("dispose", this::disposePlayer);
        registerHandler("resume", this::resumePlayer);
    }

    public final void disposePlayer(MethodCall call, MethodChannel.Result result) {
        int id = call.argument("id");
        if (this.players.get(id) != null) {
            this.players.get(id).destroy();
        }
        result.success("");
    }

    public final void createPlayer(MethodCall call, MethodChannel.Result result) {
        // Uses the engine binding, so init works only after onAttachedToEngine has run.
        TextureRegistry.SurfaceTextureEntry entry = this.flutterBinding.getTextureRegistry().createSurfaceTexture();
        // Every player's texture starts with a 540x960 buffer.
        entry.surfaceTexture().setDefaultBufferSize(540, 960);
        MediaPlayerController controller = new MediaPlayerController(getActivity(), entry);
        // The first-frame notice carries no player id and is sent on the main thread, and only
        // while the plugin is attached to an engine.
        controller.setFirstFrameCallback(x -> {
            if(attached){
                MainThreadRunner.runOnMainThread(() -> channel.invokeMethod("onFirstFrame", null));
            }
        });
        this.players.put(entry.id(), controller);

        Map<String, Object> reply = new HashMap<>();
        reply.put("id", entry.id());
        result.success(reply);
    }

    public final void pausePlayer(MethodCall call, MethodChannel.Result result) {
        // The int id widens to the long texture key for the lookup.
        int id = (int) call.argument("id");
        if (this.players.get(id) != null) {
            this.players.get(id).pause();
        }
        result.success("");
    }

    public final void playUrl(MethodCall call, MethodChannel.Result result) {
        int id = (int) call.argument("id");
        String url = (String) call.argument("url");
        if (this.players.get(id) != null) {
            this.players.get(id).play(url);
        }
        result.success("");
    }

    public final void resumePlayer(MethodCall call, MethodChannel.Result result) {
        int id = (int) call.argument("id");
        if (this.players.get(id) != null) {
            this.players.get(id).resume();
        }
        result.success("");
    }

    public final void stopPlayer(MethodCall call, MethodChannel.Result result) {
        int id = (int) call.argument("id");
        if (this.players.get(id) != null) {
            this.players.get(id).releasePlayer();
        }
        result.success("");
    }

    @Override
    public void teardownHandlers()
    {
        super.teardownHandlers();
        // Destroys every controller when the engine detaches.
        releaseAllPlayers();
    }

    public final void releaseAllPlayers()
    {
        for(int i = 0; i < this.players.size(); ++i) {
            this.players.valueAt(i).destroy();
        }
        this.players.clear();
    }
}
