/*
 * Wraps a MediaFoundation player and forwards its events to legacy VideoEvent listeners. The
 * constructor gets the MediaFoundation instance from the factory, configures it with the
 * Application, creates an auto-detected player and registers onPlayerEvent as its pipeline.
 * onPlayerEvent unpacks each event's attachment and calls the matching listener from playerState
 * or cacheListeners, skipping any listener that is null. If construction returns early, player
 * stays null and no pipeline is registered.
 */
package com.wellara.mediafoundation.LegacySupport;

import android.app.Application;
import android.content.Context;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.quavatro.meelivevideo.VideoEvent;

import app.player.mediafoundation.MediaFoundationFactory;

/**
 * 直播流播放器
 */
public class VideoPlayer implements MediaFoundationPlayer.Pipeline {

    /** MediaPlayer target state */
    public enum TargetState {
        /** Status:error */
        STATE_ERROR,
        /** Status:idle */
        STATE_IDLE,
        /** Status:preparing */
        STATE_PREPARING,
        /** Status:prepared */
        STATE_PREPARED,
        /** Status:playing */
        STATE_PLAYING,
        /** Status:stoped */
        STATE_STOPED,
    }

    public enum PlayerStreamType {
        PLAYER_STREAM_TYPE_LIVE,
        PLAYER_STREAM_TYPE_VOD,
        PLAYER_STREAM_TYPE_LOCAL_FILE,
        PLAYER_STREAM_TYPE_PIPE,
        PLAYER_STREAM_TYPE_NOTIFICATION,
    }


    /**
     * Holds the context, the player and the general event listener; reset clears the player and
     * the listener but leaves the context.
     */
    public class PlayerState {
        public Context context;
        public MediaFoundationPlayer player;
        public VideoEvent.EventListener eventListener;

        public PlayerState() { reset(); }
        public void reset() {
            player = null;
            eventListener = null;
            PlayerStreamType streamType = PlayerStreamType.PLAYER_STREAM_TYPE_LIVE;
        }
    }
    public String tag = "VideoPlayer";
    public PlayerState playerState = new PlayerState();


    /**
     * Optional listeners for cache download progress, cache download errors, rotation and size
     * changes; onPlayerEvent calls each one only when it is set, and reset nulls all four.
     */
    public class CacheEventListeners {
        public CacheEventListeners() { reset(); }
        public void reset() {
            cacheDownloadProListener = null;
            cacheDownloadErrorListener = null;
            rotationListener = null;
            sizeListener = null;
        }
        public VideoEvent.VideoSizeChangedListener sizeListener;
        public VideoEvent.CacheDownloadProEventListener cacheDownloadProListener;
        public VideoEvent.CacheDownloadErrorCodeEventListener cacheDownloadErrorListener;
        public VideoEvent.VideoRotationChangedEventListener rotationListener;
    }
    public CacheEventListeners cacheListeners = new CacheEventListeners();

    /**
     * Delegates to the full constructor with 0 and 0L for the type and seek position.
     */
    public VideoPlayer(Context context) {
        this(context, 0, 0L);
    }

    public VideoPlayer(Context context,
                       int playerType,
                       long seekPos) {
        // A null factory result or a null context ends construction before the player exists; the
        // context is cast to Application, so an Application instance is required.
        MediaFoundation mediaFoundation = MediaFoundationFactory.get("0.1.1.2");
        if (mediaFoundation == null) { return; }
        if (context == null) { return; }
        playerState.context = context;
        mediaFoundation.configAndroidApplication((Application)context);
        playerState.player = mediaFoundation.createPlayer(MediaFoundationConfig.PlayerType.AutoFromURL);
        // Registering the pipeline routes all player events into onPlayerEvent.
        playerState.player.configPlayerPipeline(this::onPlayerEvent, null);
    }

    @Override
    public MediaFoundationConfig.ResultCode onPlayerEvent(MediaFoundationPlayer player, Object userHint, MediaFoundationPlayer.PlayerSettingType settingType, Object attachm) {
        // Each attachment is cast to the shape its event carries; event types not listed fall
        // through, and every call returns OK.
        switch (settingType) {
            // Replay events reach the general listener as code 6, and first-render events as code
            // 602.
            case EventCommonPlayerStateReplaying: {
                String targetURL = (String)attachm;
                if (playerState.eventListener != null) {
                    playerState.eventListener.onVideoEvent(6);
                }
                break;
            }
            case EventAndroidVideoFirstRender: {
                String targetPath = (String)attachm;
                if (playerState.eventListener != null) {
                    playerState.eventListener.onVideoEvent(602);
                }
                break;
            }
            case EventAndroidCacheDownloadPro: {
                if (cacheListeners.cacheDownloadProListener != null) {
                    Object[] params = (Object[])attachm;
                    // The attachment is a three-element array read as int, int, String in order;
                    // for example {40, 100, "/cache/a.mp4"} becomes onCacheVideoDownloadEvent(40,
                    // 100, "/cache/a.mp4"), with the casts unboxing the Integer elements.
                    cacheListeners.cacheDownloadProListener.onCacheVideoDownloadEvent((int)params[0], (int)params[1], (String)params[2]);
                }
                break;
            }
            case EventAndroidCacheDownloadError: {
                if (cacheListeners.cacheDownloadErrorListener != null) {
                    Object[] params = (Object[])attachm;
                    cacheListeners.cacheDownloadErrorListener.onCacheVideoDownloadErrorCodeEvent((int)params[0], (int)params[1], (String)params[2]);
                }
                break;
            }
            case EventAndroidVideoRotationChange: {
                if (cacheListeners.rotationListener != null) {
                    // The attachment itself is the degree value, unboxed from an Integer.
                    cacheListeners.rotationListener.OnVideoRotationChangedDegree((int)attachm);
                }
                break;
            }
            case EventAndroidVideoSizeChange: {
                if (cacheListeners.sizeListener != null) {
                    Object[] params = (Object[])attachm;
                    // A two-element array of Integers, passed through in the same order.
                    cacheListeners.sizeListener.OnVideoSizeChanged((int)params[0], (int)params[1]);
                }
                break;
            }
        }
        return MediaFoundationConfig.ResultCode.OK;
    }
}
