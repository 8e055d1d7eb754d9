/*
 * Declares the push-stream side of the media layer on top of MediaFoundationLiveStream and
 * BeautyFilter.ParamSetter: sending state, torch, speaker and mute, preview surfaces, music
 * queries, and beauty, sticker and face-reshape controls. Three mutable holder classes,
 * CaptureSettings, StreamSession and FrameInfo, carry capture, session and frame data as public
 * fields. Each holder's constructor ends by calling its reset(), so a new holder and a reset one
 * start from the same defaults. A holder can therefore be reused by calling reset() instead of
 * allocating a new one.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.content.Context;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import torviNor.beauty.BeautyManager;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.quavatro.meelivevideo.StreamParser;

import java.util.HashMap;

/**
 * MediaFoundationLiveStream 公有接口
 */
public interface MediaFoundationLiveStreamBase extends MediaFoundationLiveStream, BeautyFilter.ParamSetter {

    /**
     * Constants are ordered as declared; the last one, InkeOptimalLevel_Count, has ordinal 9,
     * which equals the number of constants before it.
     */
    enum InkeOptimalLevel {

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

    MediaFoundationConfig.ResultCode initLegacyContext(MediaFoundationLiveStreamLegacy mediaFoundationLiveStreamLegacy);

    /**
     * 获取当前本地视频推送状态
     * @return
     */
    boolean isSending();

    /**
     * 运行时开启闪光灯
     * @param isOn 本次设置的的开启/关闭状态
     */
    void enableTorch(boolean isOn);

    /**
     * 设置SDK推流配置信息
     *
     * @param settingsType  推流配置属性类型
     */
    void refreshGlobalSetting(MediaFoundationSettings.SettingsType settingsType);

    /**
     * LiveStream采集预览设置信息结构
     */
    class CaptureSettings {
        /**
         * reset() sets all three preview targets to null, so none is chosen until a caller assigns
         * one.
         */
        public Surface surface;                      ///< 预览用的surface
        public TextureView textureView;                 ///< 预览用的textureview
        public ViewGroup viewContainer;                 ///< 预览用的viewcontainer
        public int videoQuality;                      ///< 视频质量，默认1
        /**
         * reset() sets both cameraIndex and cameraFacing to -1, a value outside any zero-based
         * index.
         */
        public int cameraIndex;                       ///< 摄像头索引
        public int cameraFacing;                       ///< 摄像头前后置
        public int frameRate;                       ///< 帧率,默认15
        public MediaFoundationLiveStream.LiveStreamPreviewRenderMode previewRenderMode;          ///< 预览渲染模式 默认为AspectFill
        public String musicPath;                     ///< 音乐资源路径
        public String resourcePath;                  ///< 资源路径
        /**
         * Both maps are allocated once, in the constructor, and reset() only clears them. The same
         * map instances therefore last for the whole holder, and anyone holding a reference sees
         * the clearing.
         */
        public HashMap<MediaFoundationLiveStream.LiveStreamBeautyFaceBeautyType, Double> beautyFaceParams;
        public HashMap<MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType, Double> reshapeParams;
        /**
         * Unlike the maps, reset() replaces this array with a new all-false one sized by
         * LiveStreamBeautyEffectType.MaxValue.getIntValue(). An array fetched before the reset
         * keeps its old flags.
         */
        public boolean[] effectFlags;                ///< 预览特效
        public String stickerPath;                   ///< 贴纸特效路径
        public BeautyManager beautyManager;
        public boolean previewEnabled;
        public boolean mirrored;

        /**
         * The maps must exist before reset() runs, because reset() calls clear() on them and would
         * throw a NullPointerException on null fields.
         */
        public CaptureSettings(){
            beautyFaceParams = new HashMap<>();
            reshapeParams = new HashMap<>();
            reset();
        }

        public void reset() {
            surface = null;
            viewContainer = null;
            textureView = null;
            videoQuality = 1;
            cameraIndex = -1;
            cameraFacing = -1;
            frameRate = 15;
            beautyFaceParams.clear();
            reshapeParams.clear();
            effectFlags = new boolean[LiveStreamBeautyEffectType.MaxValue.getIntValue()];
            // These two paths are reset to empty strings here, while StreamSession.reset() sets
            // its paths to null.
            stickerPath = "";
            musicPath = "";
            beautyManager = null;
            previewRenderMode = MediaFoundationLiveStream.LiveStreamPreviewRenderMode.AspectFill;
            previewEnabled = false;
            mirrored = false;
        }
    }

    /**
     * 获取采集预览相关信息
     *
     * @return
     */
    MediaFoundationLiveStream.LiveStreamCameraCaptureParameters getCaptureParameters();

    /**
     * 更新预览Surface
     *
     * @param surface
     */
    void updateSurface(Surface surface);

    /**
     * 主动上报Surface尺寸描述
     *
     * @param width
     * @param height
     */
    void updateSurfaceWH(int width, int height);

    /**
     * 切换为扬声器播放或听筒播放
     * @param userSpeaker 是否启用扬声器模式
     */
    void setUseSpeaker(boolean userSpeaker);

    /**
     * 麦克风静音开关
     * @param audioMute 是否静音
     */
    void setAudioMute(boolean audioMute);

    void enableBeauty(boolean isOn);

    void enableSticker(boolean isOn);

    void enableFaceSticker(boolean isOn);

    long getMusicDuration();

    long getCurrentMusicPos();

    boolean isPlayingMusic();

    int getVoicePower();

    int getNetWorkLevel();

    void loadResourcePath(int resourceType, String resourcePath);

    /**
     * Holds one push session's state: target URL, stream type, effect and audio settings, and run
     * flags. reset() puts each field it touches back to the defaults below.
     */
    class StreamSession {
        public String publishUrl;
        public MediaFoundationConfig.LiveStreamType streamType;
        public String sessionId;
        public MediaFoundationLiveStream.LiveStreamCameraCaptureMirrorMode mirrorMode;
        public MediaFoundationLiveStream.LiveStreamHumanVoiceReverbType reverbType;
        public String effectPath;
        public String audioPath;
        public String resourcePath;
        public long startTime;
        public int volume;
        public String remoteUserId;

        public boolean videoEnabled;
        public MediaFoundationLiveStream.Pipeline pipeline;
        public Object sessionObject;
        public Context context;
        public boolean started;
        public boolean paused;
        public boolean speakerOn;
        public boolean sending;
        public boolean playingMusic;
        public boolean loopPlayback;
        public boolean captureMuted;
        public boolean beautyEnabled;
        public boolean faceStickerEnabled;
        public StreamParser streamParser;
        public boolean reshapeEnabled;
        public boolean autoPreviewDisabled;
        public boolean screenLiveMode;

        public StreamSession(){
            reset();
        }

        public void reset() {
            pipeline = null;
            sessionObject = null;
            context = null;
            publishUrl = null;
            // MaxValue is the reset stream type rather than null, so this field holds an enum
            // value right after reset().
            streamType = MediaFoundationConfig.LiveStreamType.MaxValue;
            sessionId = null;

            videoEnabled = false;
            // The reset defaults are PreviewLiveStreamBothOn for mirroring and None for reverb.
            mirrorMode = LiveStreamCameraCaptureMirrorMode.PreviewLiveStreamBothOn;
            reverbType = LiveStreamHumanVoiceReverbType.None;
            beautyEnabled = false;

            effectPath = null;
            audioPath = null;
            resourcePath = null;
            startTime = 0;
            // volume restarts at 100, while startTime restarts at 0.
            volume = 100;
            remoteUserId = null;

            sending = false;
            playingMusic = false;
            captureMuted = false;
            faceStickerEnabled = false;
            started = false;
            paused = false;
            speakerOn = false;
            loopPlayback = false;
        }
    }

    /**
     * Carries one frame's bytes, key-frame flag and timestamp; reset() drops the data reference
     * and sets timestamp to -1.
     */
    class FrameInfo {
        public byte[] data;
        public boolean keyFrame;
        public long timestamp;
        public String label;

        public FrameInfo(){
            reset();
        }

        public void reset(){
            timestamp = -1;
            data = null;
            keyFrame = false;
        }
    }

    /**
     * Both setters take a plain int type and a float value, while CaptureSettings stores these
     * parameters as Double values keyed by enum types.
     */
    @Override
    void setParamBeauty(int beautyType, float value);
    @Override
    void setParamFaceReshape(int reshapeType, float value);
    void setSticker(String path);

}
