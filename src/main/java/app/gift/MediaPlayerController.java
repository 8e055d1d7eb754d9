/*
 * Plays a URL into a Flutter texture surface through a MediaFoundation player, with looping turned
 * on. The constructor registers a listener for dispatcher messages 3030 and 3031, builds the
 * surface and creates the player. play stores the URL, makes sure a player exists and starts it.
 * Message 3030 releases the player and 3031 replays the stored URL, so the player can be torn down
 * and rebuilt while the controller lives. PipelineCallback forwards first-frame render to
 * firstFrameCallback and tracking strings to LiveStreamTracker. destroy unregisters the listeners
 * and releases the player.
 */
package app.gift;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.quavatro.ingkee.logger.IKLog;

import live.tracking.LiveStreamTracker;
import e.j.b.m.dispatch.MessageCallback;
import e.j.b.m.dispatch.MessageDispatcher;

import io.flutter.view.TextureRegistry;

import rx.functions.Action1;

public class MediaPlayerController {

    public MediaFoundationPlayer player = null;
    public Surface surface = null;
    /**
     * The last non-empty URL given to play. It is kept even when there is no surface, so message
     * 3031 can replay it.
     */
    public String url ;
    public Action1<Void> firstFrameCallback ;

    public MediaPlayerController(Context context,TextureRegistry.SurfaceTextureEntry textureEntry) {
        // listenerBinder is a field initializer, which runs before the constructor body, so it is
        // already non-null here despite being declared below.
        listenerBinder.addListeners();
        surface = new Surface(textureEntry.surfaceTexture());
        initPlayer();
    }

    public final ListenerBinder listenerBinder = new ListenerBinder();

    public class ListenerBinder {

        // 3030 releases the player, 3031 restarts playback of the last url
        public final MessageCallback playerListener = (what, arg1, arg2, obj) -> {
            if (what == 3030) {
               releasePlayer();
            } else if (what == 3031) {
                // play rebuilds the player if 3030 released it, and does nothing if no URL was
                // ever stored.
                play(url);
                if (player != null && surface != null) {
                    player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonVideoRenderWindowWithTextureView,surface);
                }
            }
        };

        public final void addListeners() {
            MessageDispatcher.getInstance().register(3030, playerListener);
            MessageDispatcher.getInstance().register(3031, playerListener);
        }

        public final void removeListeners() {
            MessageDispatcher.getInstance().unregister(3030, playerListener);
            MessageDispatcher.getInstance().unregister(3031, playerListener);
        }
    }

    public void resume() {
        // resume and pause query the player state first, so each command is sent only when it
        // would change that state.
        if (player != null && !isPlaying()) {
            player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandIJKDiskVODResumePlaybackWithoutParam,null,null);
        }
    }

    /**
     * The player must be non-null; resume and pause check this before calling. The result is
     * whatever the query callback wrote during the command, or false if the callback was never
     * invoked.
     */
    public boolean isPlaying() {
        PlayingStateQuery query = new PlayingStateQuery();
        player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandCommonQueryPlayerWorkingStateWithFunc, query,null);
        return query.playing;
    }

    public void pause() {
        if (player != null && isPlaying()) {
            player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandIJKDiskVODPausePlaybackWithoutParam,null,null);
        }
    }

    public static class PlayingStateQuery implements MediaFoundationBiFunction<Boolean, Object, MediaFoundationConfig.ResultCode> {

        public boolean playing = false;

        @Override
        public MediaFoundationConfig.ResultCode apply(Boolean aBoolean, Object obj) {
            playing = aBoolean;
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    public class PipelineCallback implements MediaFoundationPlayer.Pipeline {

        @Override
        public MediaFoundationConfig.ResultCode onPlayerEvent(MediaFoundationPlayer mediaFoundationPlayer, Object plugin, MediaFoundationPlayer.PlayerSettingType operationCode, Object eventParam) {
            // Events that arrive after releasePlayer are rejected with GenericError instead of
            // reaching the callbacks.
            if (player == null) return MediaFoundationConfig.ResultCode.GenericError;
            switch (operationCode) {
                case EventAndroidVideoFirstRender:
                    if (firstFrameCallback != null) firstFrameCallback.call(null);
                    break;
                case EventCommonPlayerDataTrackingInfo:
                    // A tracking payload that is not a String is rejected with CommandTypeMismatch
                    // and is not forwarded.
                    if (!(eventParam instanceof String)) {
                        IKLog.e("EventCommonPlayerDataTrackingInfo CommandTypeMismatch");
                        return MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    }
                    LiveStreamTracker.getInstance().trackLive((String) eventParam);
                    break;
                default:
                    break;
            }
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    public void releasePlayer() {
        if (player != null) {
            // The pipeline and render window are detached before stopping, so no events or frames
            // reach this controller or its surface while the player shuts down.
            player.configPlayerPipeline(null,null);
            player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonVideoRenderWindowWithTextureView,null);
            player.stopPlayback();
            player = null;
        }
    }

    public void destroy() {
        listenerBinder.removeListeners();
        releasePlayer();
    }

    public final void initPlayer() {
        if (player == null) {
            player = MediaFoundation.getInstance("")
                    .createPlayer(MediaFoundationConfig.PlayerType.AutoFromURL);

            player.configPlayerPipeline(new PipelineCallback(),this);
            // The loop flag is set only once, when the player is created, and carries over to
            // every later play on that player.
            player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigIJKDiskVODPlaybackLoopFlagWithBoolean,true);

        }
        // The surface is attached again on every call, including when the player already exists.
        player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonVideoRenderWindowWithTextureView,surface);
    }

    public void setFirstFrameCallback(Action1<Void> firstFrameCallback) {
        this.firstFrameCallback = firstFrameCallback;
    }

    public void play(String url) {
        if (TextUtils.isEmpty(url)) return;
        this.url = url;
        // The URL is recorded before the surface check, so a later 3031 message can still replay
        // it.
        if (surface == null) return;
        initPlayer();
        // The URL is set again on each play before startPlayback, so a reused player switches to
        // the new source.
        player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonPlayerPullURLWithString,url);
        player.startPlayback();
    }
}
