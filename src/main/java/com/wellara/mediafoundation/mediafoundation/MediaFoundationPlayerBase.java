/*
 * Declares the playback side of the media layer: video size, cache, bitrate and first-frame
 * queries, volume and mute, separate audit switches for audio and video, a surface update, and the
 * listener and legacy-context hooks. Four holder classes carry player data as public fields.
 * PlaybackOptions holds switches and counters, PlayerCoreInfo the source and rendering setup,
 * KrnsInfo a KronosRoom session, and PlayerSourceInfo resolved source details. Each constructor
 * calls reset(), so new and reset holders share the same defaults, and KrnsInfo.reset() also tears
 * down any room it holds. MediaFoundationPlayerKronosImp reads PlayerCoreInfo and KrnsInfo through
 * a PlayerController to drive its handshake.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.content.Context;
import android.view.Surface;
import android.view.ViewGroup;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.quavatro.meelivevideo.KronosRoom;
import com.quavatro.meelivevideo.StreamParser;
import com.quavatro.meelivevideo.VideoEvent;

import app.player.mediafoundation.PlayerController;

/**
 * 播放器控制的公有数据与方法
 */
public interface MediaFoundationPlayerBase extends MediaFoundationPlayer {

    /**
     * reset() turns loop, audio and video on, clears both forbid flags, and zeroes the frame
     * counters, audioPower and errorCode.
     */
    class PlaybackOptions {
        public boolean loopEnabled;
        public boolean audioEnabled;
        public boolean videoEnabled;
        public boolean forbidAudio;
        public boolean forbidVideo;
        public int maxBitrate;
        public int minBitrate;
        public float volume;
        public int renderedFrames;
        public int droppedFrames;
        public int audioPower;
        public boolean buffering;
        public int errorCode;

        public PlaybackOptions(){
            reset();
        }

        public void reset() {
            loopEnabled = true;
            audioEnabled = true;
            videoEnabled = true;
            forbidAudio = false;
            forbidVideo = false;
            // After reset(), both bitrate bounds are -1.
            maxBitrate = -1;
            minBitrate = -1;
            // volume is a float whose reset value is 1.0f, whereas setPlaybackVolume takes an int.
            volume = 1.0f;
            renderedFrames = 0;
            droppedFrames = 0;
            audioPower = 0;
            buffering = false;
            errorCode = 0;
        }
    }

    /**
     * Source, target and rendering setup for one player. reset() restores the AutoFromURL type,
     * AspectFill rendering, Software decoding, playMode 1 and streamIndex -1.
     */
    class PlayerCoreInfo {
        public Pipeline pipeline;
        public Object userObject;
        public String userId;
        public Context context;
        public Surface surface;
        public ViewGroup viewContainer;
        public MediaFoundationConfig.PlayerType playerType;
        public StreamParser streamParser;
        public String url;
        public boolean prepared;
        public boolean autoStart;
        public long startTime;
        public PlayerVideoRenderMode renderMode;
        public int playMode;
        public int streamIndex;
        /**
         * When true, MediaFoundationPlayerKronosImp.startPlayback reads the host, port and SSRC
         * values out of url and runs its stream-info callback directly instead of asking the room
         * to start.
         */
        public boolean useLocalStream;
        public PlayerVideoDecoderType decoderType;
        public String streamUrl;
        public boolean playbackMute;
        public boolean customActionEnabled;
        public boolean roomLogged;

        public enum PlayerState {
            STATE_ERROR,
            STATE_IDLE,
            STATE_PREPARING,
            STATE_PREPARED,
            STATE_PLAYING,
            STATE_STOPED,
            STATE_MAX
        }

        /**
         * This is a separate type from MediaFoundationLiveStreamBase.InkeOptimalLevel, even though
         * the constant names match; a value of one cannot be passed where the other is expected.
         */
        public enum InkeOptimalLevel {

            InkeOptimalLevel_BanOptimal,
            InkeOptimalLevel_None,
            InkeOptimalLevel_LocalDNS,
            InkeOptimalLevel_Domain,
            InkeOptimalLevel_Stream,
            InkeOptimalLevel_LocalDNS_With_Ping,
            InkeOptimalLevel_Domain_With_Ping,
            InkeOptimalLevel_Stream_With_Ping,
            InkeOptimalLevel_LocalDNS_Best_With_Ping,
            InkeOptimalLevel_Count

        }

        public PlayerCoreInfo(){
            reset();
        }

        public void reset() {
            pipeline = null;
            userObject = null;
            userId = null;
            context = null;
            surface = null;
            viewContainer = null;
            playerType = MediaFoundationConfig.PlayerType.AutoFromURL;
            streamParser = null;
            url = null;
            PlayerCoreInfo.PlayerState state = PlayerCoreInfo.PlayerState.STATE_MAX;
            prepared = false;
            autoStart = false;
            startTime = 0;
            playMode = 1;
            useLocalStream = false;
            streamIndex = -1;
            renderMode = PlayerVideoRenderMode.AspectFill;
            decoderType = PlayerVideoDecoderType.Software;
        }
    }

    /**
     * Room session state for the Kronos player. startPlayback needs a non-empty roomId, a non-null
     * targetUserId and a slot of at least 0, and streamInfoReady marks a completed handshake.
     */
    class KrnsInfo {
        public KronosRoom kronosRoom;
        public String targetUserId;
        public String roomId;
        public int slot;
        public String streamUrl;
        public long syncOffset;
        public PlayerStreamSyncClientType syncClientType;
        public boolean initialized;
        public boolean playing;
        public long startTimestamp;
        public boolean streamInfoReady;
        public boolean pkState;
        public boolean routeFlag;
        public KrnsInfo(){
            reset();
        }
        public void reset() {
            // A held room is uninitialised and then released. An Exception from either call is
            // swallowed, so the field is still nulled and the defaults below are still set.
            if (this.kronosRoom != null) {
                try {
                    this.kronosRoom.unInitRoomManager();
                    this.kronosRoom.release();
                } catch (Exception e) {
                }
                this.kronosRoom = null;
            }
            this.roomId = null;
            // After reset(), roomId is null and slot is -1, so startPlayback returns
            // ParameterInvalid until both are set. targetUserId becomes an empty string, which
            // passes that check's null test.
            this.slot = -1;
            this.initialized = false;
            this.playing = false;
            this.targetUserId = "";
            this.syncOffset = 0;
            this.streamUrl = null;
            // Master is the reset sync client type. syncOffset restarts at 0 and is later set to
            // the remote SSRC by the stream-info callback.
            this.syncClientType = PlayerStreamSyncClientType.Master;
        }
    }

    /**
     * Resolved source details; reset() sets streamIndex and timestamp to -1 and both track flags
     * to false.
     */
    class PlayerSourceInfo {
        public byte[] extraData;
        public String url;
        public String liveId;
        public String sourceUrl;
        public String ipAddress;
        public String domain;
        public long timestamp;
        public int streamIndex;
        public boolean hasVideo;
        public boolean hasAudio;

        public PlayerSourceInfo(){
            reset();
        }
        public void reset() {
            this.url = null;
            this.liveId = null;
            this.streamIndex = -1;
            this.timestamp = -1;
            this.ipAddress = null;
            this.domain = null;
            this.hasVideo = false;
            this.hasAudio = false;
        }
    }

    /**
     * These audit switches take a forbid flag for video and audio separately; PlaybackOptions
     * keeps matching forbidVideo and forbidAudio fields.
     */
    void auditForbidVideo(boolean forbidVideo);
    void auditForbidAudio(boolean forbidAudio);

    /**
     * 获取视频宽度
     * @return
     */
    int getWidth();

    /**
     * 获取视频高度
     * @return
     */
    int getHeight();

    /**
     * 获取当前视频流每秒缓存数据的时长
     * @return
     */
    String getCacheDuration();

    /**
     * 获取当前视频流每秒码率
     * @return
     */
    int getBitrate();

    /**
     * 获取首帧的获取耗时
     * @return
     */
    String getRenderFirstFrameTime();

    /**
     * 获取当前播放volum的mix值
     * @return
     */
    int getCurrentAudioPowerLevel();

    /**
     * 更新预览Surface
     *
     * @param surface
     */
    void updateSurface(Surface surface);

    /**
     * 是否正在播放
     *
     * @return
     */
    boolean isPlaying();

    /**
     * 设置播放音量
     *
     * @param volume
     */
    public void setPlaybackVolume(int volume);

    /**
     * 设置静音
     *
     * @param mute mute=true ，播放声音为0；mute=false ,播放声音为原始声音
     */
    public void setPlaybackMute(Boolean mute);


    /**
     * 设置SDK播放器状态监听回调
     * @param playerListener
     */
    void setPlayerListener(VideoEvent.EventListener playerListener);

    /**
     * 设置SDK播放缓存/码率等相关配置信息
     *
     * @param settingsType
     */
    void refreshGlobalSetting(MediaFoundationSettings.SettingsType settingsType);

    /**
     * 设置播放器的上下文信息
     */
    MediaFoundationConfig.ResultCode initLegacyContext(PlayerController mLegacyContext);
}
