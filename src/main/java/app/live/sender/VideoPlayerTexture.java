/*
 * Plays a media URL onto a Surface supplied by the caller, using a MediaFoundationPlayer that
 * initPlayer creates lazily and release tears down. Each query (video size, voice power, playback
 * position, debug info) passes a small holder object implementing MediaFoundationBiFunction to
 * performPlayerCommand, then reads the holder's fields once the call returns; if the library never
 * invokes the holder, the field default is returned. PipelineListener receives player events: a
 * first render sets firstFrameRendered and fires firstFrameCallback, and tracking strings go to
 * LiveStreamTracker. The url field records the loaded source and decides whether startPlay builds
 * a fresh pipeline or asks the player to switch sources.
 */
package app.live.sender;

import android.text.TextUtils;
import android.view.Surface;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.quavatro.ingkee.logger.IKLog;

import live.tracking.LiveStreamTracker;

import java.util.HashMap;

import rx.functions.Action1;

public class VideoPlayerTexture {

    /**
     * Null before initPlayer runs and after release. Every public method checks it before use.
     */
    public MediaFoundationPlayer player;
    public Action1<Void> firstFrameCallback;

    /**
     * Set to true by PipelineListener on the first-render event, so callers that register late can
     * still find out that a frame was shown.
     */
    public boolean firstFrameRendered;
    /**
     * Holds the source currently loaded into the player. Null means the next startPlay performs a
     * full setup.
     */
    public String url;

    /**
     * Owned by the caller. This class only attaches it as the render window and detaches it in
     * release, and never releases it.
     */
    public final Surface surface;

    public VideoPlayerTexture(Surface surface) {
        this.surface = surface;
        initPlayer();
    }

    public int getVideoWidth() {
        if (player == null) {
            IKLog.i("VideoPlayerTexture", "getVideoWidth mPlayer is null!");
            return 0;
        }

        // Each call runs its own parameter query; getVideoHeight runs a separate one, so width and
        // height may come from different moments.
        VideoSizeHolder holder = new VideoSizeHolder();
        player.performPlayerCommand(
                MediaFoundationPlayer.PlayerSettingType.CommandCommonQueryPlayerParametersWithFunc,
                holder, this);
        IKLog.d("videoWidth:" + holder.videoWidth);
        return holder.videoWidth;
    }

    public int getVoicePower() {
        if (player == null) {
            IKLog.i("VideoPlayerTexture", "getVoicePower mPlayer is null!");
            return 0;
        }

        VoicePowerHolder holder = new VoicePowerHolder();
        // Returns 0 when the player never fills the holder.
        player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandCommonQueryPlayerVoicePowerLevelWithFunc, holder, this);

        return holder.voicePower;
    }

    public final void initPlayer() {
        if (player == null) {
            // Creates the player only when none exists, so calling this again reuses the current
            // player. The new player gets a fresh PipelineListener registered with this object as
            // context.
            player = MediaFoundation.getInstance("").createPlayer(MediaFoundationConfig.PlayerType.AutoFromURL);
            player.configPlayerPipeline(new PipelineListener(), this);
        }
    }

    /**
     * @return bool 是否有SeekPosition
     */
    public final boolean hasPlaybackPosition() {
        if (player == null) {
            return false;
        }

        // Counts as found only when the reported position is greater than 0; a position of 0 gives
        // false.
        PositionHolder positionHolder = new PositionHolder();
        player.performPlayerCommand(
                MediaFoundationPlayer.PlayerSettingType.CommandIJKDiskVODQueryCurrentPlaybackPositionWithFunc,
                positionHolder, this);
        return positionHolder.found;
    }

    public boolean isFirstFrameRendered() {
        return firstFrameRendered;
    }

    public void release() {
        if (player != null) {
            // The listener and the render window are detached before playback stops. Clearing url
            // together with player keeps the rule startPlay relies on: whenever url is set, a
            // player exists.
            player.configPlayerPipeline(null, this);
            player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonVideoRenderWindowWithTextureView, null);
            player.stopPlayback();
            player = null;
            url = null;
        }
    }

    public int getVideoHeight() {
        if (player == null) {
            IKLog.i("VideoPlayerTexture", "getVideoHeight mPlayer is null!");
            return 0;
        }

        VideoSizeHolder holder = new VideoSizeHolder();
        player.performPlayerCommand(
                MediaFoundationPlayer.PlayerSettingType.CommandCommonQueryPlayerParametersWithFunc,
                holder, this);
        IKLog.d("videoHeight:" + holder.videoHeight);
        return holder.videoHeight;
    }

    /**
     * 开始播放
     */
    public void startPlay(String source) {
        // Trace: with url null, startPlay("a") attaches the surface, sets the pull URL and starts
        // playback. A later startPlay("b") only sends a switch command. Calling startPlay("a")
        // again while "a" is loaded returns at once.
        IKLog.i("VideoPlayerTexture", "startPlay url=" + source);

        if (TextUtils.equals(source, this.url)) {
            // 相同url忽略
            IKLog.i("VideoPlayerTexture", "startPlay same url, return.");
            return;
        }
        // Empty sources are rejected before url is touched, so the loaded stream keeps playing.
        if (TextUtils.isEmpty(source)) {
            IKLog.i("VideoPlayerTexture", "startPlay same url, return.");
            return;
        }
        // Fresh setup path: initPlayer recreates the player if release cleared it, then the
        // surface and URL are set before playback starts.
        if (TextUtils.isEmpty(url) || TextUtils.equals(source, this.url)) {
            this.url = source;
            initPlayer();
            player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonVideoRenderWindowWithTextureView, surface);
            player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonPlayerPullURLWithString, this.url);
            // When the player reports a saved playback position, this method does not call
            // startPlayback.
            if (!this.hasPlaybackPosition()) {
                player.startPlayback();
            }
        } else {
            // Switching passes the new URL and the auto player type as a two-element array through
            // the switch command, with no new surface or pipeline setup.
            this.url = source;
            player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandCommonSwitchPlayerTypeWithStruct,
                    new Object[]{this.url, MediaFoundationConfig.PlayerType.AutoFromURL}, this);
        }
    }

    public void setFirstFrameCallback(Action1<Void> callback) {
        this.firstFrameCallback = callback;
    }

    public String getDebugInfo() {
        // Returns null when there is no player, when no map came back, or when the map has no
        // sdkDebugInfo key.
        if (player != null) {
            DebugInfoHolder debugInfoHolder = new DebugInfoHolder();
            player.performPlayerCommand(
                    MediaFoundationPlayer.PlayerSettingType.CommandCommonQosQueryDebugViewInfoWithFunc,
                    debugInfoHolder, this);
            HashMap<String, String> debugInfo = debugInfoHolder.debugInfo;
            if (debugInfo != null && debugInfo.containsKey("sdkDebugInfo")) {
                return debugInfoHolder.debugInfo.get("sdkDebugInfo");
            }
        }
        return null;
    }

    public void setMuted(boolean muted) {
        // Mute is applied only to the current player instance. A player recreated later by
        // initPlayer is not given this setting here.
        if (player != null) {
            player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonPlaybackMuteWithBoolean,
                    muted);
        }
    }

    public static class PositionHolder implements MediaFoundationBiFunction<Long, Object,
            MediaFoundationConfig.ResultCode> {

        public boolean found = false;

        @Override
        public MediaFoundationConfig.ResultCode apply(Long s, Object o) {
            // Unboxes the reported position, and only a strictly positive value sets found.
            found = s > 0;
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    public static class DebugInfoHolder
            implements MediaFoundationBiFunction<HashMap<String, String>, Object, MediaFoundationConfig.ResultCode> {
        public HashMap<String, String> debugInfo = null;

        @Override
        public MediaFoundationConfig.ResultCode apply(HashMap<String, String> value, Object o) {
            debugInfo = value;
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    public static class VoicePowerHolder implements MediaFoundationBiFunction<Integer, Object,
            MediaFoundationConfig.ResultCode> {

        /**
         * Stays 0 unless the player reports a level.
         */
        public int voicePower = 0;

        @Override
        public MediaFoundationConfig.ResultCode apply(Integer s, Object o) {
            voicePower = s;
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    public static class VideoSizeHolder
            implements MediaFoundationBiFunction<MediaFoundationPlayer.PlayerParameters, Object,
            MediaFoundationConfig.ResultCode> {
        public int videoWidth = 0;
        public int videoHeight = 0;

        @Override
        public MediaFoundationConfig.ResultCode apply(MediaFoundationPlayer.PlayerParameters
                                                              playerParameters, Object param) {
            // Copies both dimensions from a single parameter snapshot into fields the caller reads
            // after the command returns.
            videoWidth = playerParameters.videoWidth;
            videoHeight = playerParameters.videoHeight;
            int playbackVolume = playerParameters.playbackVolume;
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    /**
     * An inner class, so it reads and writes the outer instance's player, firstFrameRendered and
     * firstFrameCallback.
     */
    public class PipelineListener implements MediaFoundationPlayer.Pipeline {

        @Override
        public MediaFoundationConfig.ResultCode onPlayerEvent(MediaFoundationPlayer player,
                                                              Object o,
                                                              MediaFoundationPlayer.PlayerSettingType playerSettingType,
                                                              Object param) {
            // After release has cleared the outer player, every event gets GenericError and
            // nothing else happens.
            if (VideoPlayerTexture.this.player == null) {
                return MediaFoundationConfig.ResultCode.GenericError;
            }

            IKLog.i("VideoPlayerTexture", "playerSettingType " + playerSettingType);
            switch (playerSettingType) {
                case EventAndroidVideoFirstRender:
                    VideoPlayerTexture.this.firstFrameRendered = true;
                    // The callback runs on the thread that delivered the event, so callers that
                    // touch UI must move the work elsewhere themselves.
                    if (firstFrameCallback != null) {
                        firstFrameCallback.call(null);
                    }
                    break;
                case EventCommonPlayerDataTrackingInfo:
                    // The tracker takes only String payloads; any other type is refused with
                    // CommandTypeMismatch and not forwarded.
                    if (!(param instanceof String)) {
                        IKLog.e("EventCommonPlayerDataTrackingInfo CommandTypeMismatch");
                        return MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    } else {
                        LiveStreamTracker.getInstance().trackLive((String) param);
                    }
                    break;
                default:
            }
            return MediaFoundationConfig.ResultCode.OK;
        }
    }
}
