package com.wellara.mediafoundation;

/**
 * Types shared by the players and the live streams of the media library.
 */
public class MediaFoundationConfig {
    public enum ResultCode {
        OK,
        GenericError,
        ParameterInvalid,
        ParameterTypeMismatch,
        ConfigTypeMismatch,
        CommandTypeMismatch,
        NoPipelineError,
        NoPlayerPullURL,
        NoLiveStreamPushURL,
        NoAndroidApplicationContextError,
        DisagreeAdvise,
        ZegoLogicError,
        FeatureNotSupported
    }

    public enum PlayerType {
        AutoFromURL,
        IJKPlayerProvider,
        IJKPlayerHttpFlv,
        IJKPlayerDiskFile,
        IJKPlayerVODStream,
        IJKPlayerKronosStream,
        IJKPlayerKronosAudioOnly,
        ZegoProvider,
        ZegoStream,
        ZegoAudioOnly,
        MaxValue
    }

    public enum LiveStreamType {
        AutoFromURL,
        MaxValue,
        KronosProvider,
        KronosStream,
        KronosAudioOnly,
        KronosVRLive,
        RTMPStream,
        ZegoProvider,
        ZegoStream,
        ZegoAudioOnly,
        VideoRecorder,
        AudioRecorder
    }
}
