package com.wellara.mediafoundation;

/**
 * A live stream (publisher) of the media library: configured and commanded through {@link LiveStreamSettingType},
 * it reports its events to the {@link Pipeline} it was given.
 */
public interface MediaFoundationLiveStream {
    interface Pipeline {
        MediaFoundationConfig.ResultCode onLiveStreamEvent(MediaFoundationLiveStream liveStream, Object userData, LiveStreamSettingType event, Object data);
    }

    /**
     * Settings (thousands digit 1), commands (2) and events (3) of a live stream.
     * The controller dispatches commands on the ordinal, so each command keeps its place;
     * the ReservedNN entries only hold places (value 0: neither setting nor command).
     */
    enum LiveStreamSettingType {
        ConfigCommonLiveStreamPushURLWithString(1001),
        ConfigCommonLiveStreamTypeWithEnumValue(1002),
        ConfigCommonCameraTypeWithEnumValue(1003),
        ConfigCommonVideoRenderWindowWithTextureView(1004),
        ConfigCommonPreviewRenderModeWithEnumValue(1005),
        ConfigCommonLiveStreamMirrorModeWithEnumValue(1006),
        ConfigCommonWiredEarphoneMonitorWithBoolean(1007),
        ConfigCommonMockVideoSourceUsePictureWithStruct(1008),
        ConfigCommonAudioCaptureMuteFlagWithBoolean(1009),
        ConfigCommonAudioCaptureVolumeWithInteger(1010),
        ConfigCommonBeautyEngineVersionWithString(1011),
        ConfigCommonBeautyLoadStickerResourceWithString(1012),
        ConfigCommonBeautyLoadFilterResourceWithString(1013),
        ConfigCommonBeautyEffectFlagWithStruct(1014),
        ConfigCommonBeautyFaceBeautyWithStruct(1015),
        ConfigCommonBeautyFaceReshapeWithStruct(1016),
        ConfigCommonHumanVoiceReverbTypeWithEnumValue(1017),
        ConfigCommonCameraAntiShakeFlagWithBoolean(1018),
        ConfigCommonBeautyHalfMirrorFlagWithBoolean(1019),
        ConfigCommonSnapshotFirstCameraPreviewToPictureFileWithStruct(1020),
        ConfigZegoAppIdWithLong(1021),
        ConfigZegoAppSecretWithString(1022),
        ConfigZegoPersistenceRoomIDWithString(1023),
        ConfigZegoDisplaySlotWithInteger(1024),
        ConfigKronosAppUIDisplaySlotNumberWithInteger(1025),
        ConfigAVRecorderSplicingVideoModeFlagWithBoolean(1026),
        ConfigAVRecorderSpeedModeWithEnumValue(1027),
        ConfigAVRecorderShadowLastFrameFlagWithBoolean(1028),
        CommandCommonRefreshGlobalSettingWithEnumValue(2001),
        CommandCommonCustomActionWithHashMap(2002),
        CommandCommonOpenCameraPreviewWithoutParam(2003),
        CommandCommonCloseCameraPreviewWithoutParam(2004),
        ConfigAndroidPlatformScreenLiveInitParamWithStruct(1029),
        CommandCommonDoublePairWithStruct(2005),
        CommandCommonIOSOnlyWithoutParam(2006),
        CommandCommonBackgroundMusicCloseWithoutParam(2007),
        CommandCommonBackgroundMusicPauseWithoutParam(2008),
        CommandCommonBackgroundMusicResumeWithoutParam(2009),
        CommandCommonChangePKStateWithBoolean(2010),
        CommandCommonHideVideoRenderWindowWithoutParam(2011),
        CommandCommonRefreshVideoRenderWindowLayoutWithoutParam(2012),
        CommandCommonRemoveVideoRenderWindowFromContainerWithoutParam(2013),
        CommandCommonSwitchCameraWithoutParam(2014),
        CommandCommonSwitchLiveStreamTypeWithStruct(2015),
        CommandCommonTorchFlagWithBoolean(2016),
        CommandCommonBackgroundMusicOpenWithStruct(2017),
        CommandCommonReportPKStartEventWithStruct(2018),
        CommandCommonBackgroundMusicChangeVolumeWithInteger(2019),
        CommandCommonReportPKEndEventWithStruct(2020),
        CommandAVRecorderOpenAudioInputDeviceWithoutParam(2021),
        CommandAVRecorderCloseAudioInputDeviceWithoutParam(2022),
        CommandCommonBackgroundMusicQueryPlayingStateWithFunc(2023),
        CommandCommonBackgroundMusicQueryTotalDurationWithFunc(2024),
        CommandCommonBackgroundMusicQueryCurrentPositionWithFunc(2025),
        CommandCommonQueryLiveStreamWorkingStateWithFunc(2026),
        CommandCommonQueryCameraCaptureParametersWithFunc(2027),
        CommandCommonQueryLiveStreamPushURLWithFunc(2028),
        CommandCommonQueryLiveStreamVoicePowerLevelWithFunc(2029),
        CommandCommonQueryLiveStreamNetworkQualityBadLevelWithFunc(2030),
        CommandCommonQueryBeautyManagerChannelWithFunc(2031),
        CommandCommonQueryBeautyAllowListInfoWithFunc(2032),
        CommandCommonQueryBeautyEffectFlagWithFunc(2033),
        CommandCommonQueryBeautyStickerResourceWithFunc(2034),
        CommandCommonForbidInfoUpdateWithStruct(2035),
        CommandAVRecorderPauseRecordeWithBoolean(2036),
        CommandAVRecorderResumeRecordeWithoutParam(2037),
        CommandAVRecorderDeleteLastRecordSectionWithoutParam(2038),
        CommandAVRecorderDumpAudioStartWithString(2039),
        CommandAVRecorderDumpAudioFinishWithoutParam(2040),
        CommandAVRecorderQueryPauseStateWithFunc(2041),
        CommandAndroidPlatformSynthetizeAudioFile(2042),
        EventCommonRequireStreamPushURL(3001),
        EventCommonRequireStreamSurface(3002),
        EventCommonForbidToastWithStruct(3003),
        EventCommonKronosLoginSucess(3004),
        EventCommonLiveStreamDataTrackingInfo(3005),
        EventCommonLiveStreamWorkingStatus(3006),
        EventCommonLiveStreamAliveNotify(3007),
        EventCommonCameraOpenError(3008),
        EventZegoUseDefaultAppIdSecret(3009),
        EventZegoRequireAppId(3010),
        EventZegoRequireAppSecret(3011),
        EventZegoUseProductEnvironment(3012),
        EventAVRecorderAudioPowerWithArray(3013),
        EventAVRecorderTransferSplicingVideoMultipleFilePathname(3014),
        Reserved85(0),
        Reserved86(0),
        Reserved87(0),
        Reserved88(0),
        Reserved89(0),
        Reserved90(0),
        Reserved91(0),
        Reserved92(0),
        Reserved93(0),
        Reserved94(0),
        Reserved95(0),
        Reserved96(0),
        Reserved97(0),
        Reserved98(0),
        Reserved99(0),
        Reserved100(0),
        Reserved101(0),
        Reserved102(0),
        Reserved103(0),
        Reserved104(0),
        Reserved105(0),
        Reserved106(0),
        Reserved107(0),
        Reserved108(0),
        Reserved109(0),
        Reserved110(0),
        Reserved111(0),
        Reserved112(0),
        Reserved113(0),
        Reserved114(0),
        Reserved115(0),
        Reserved116(0),
        CommandCommonUseSpeakerFlagWithBoolean(2043);

        private final int intValue;

        LiveStreamSettingType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    enum LiveStreamCameraType {
        Front,
        Back
    }

    enum LiveStreamCameraCaptureMirrorMode {
        PreviewLiveStreamBothOn,
        PreviewLiveStreamBothOff
    }

    enum LiveStreamPreviewRenderMode {
        AspectFit,
        AspectFill,
        AspectFillAnchorTopLeft,
        FullScreenAspectFill,
        FullScreenAspectFillAnchorTopLeft,
        FullScreenAspectFit,
        FullScreenFill
    }

    enum LiveStreamBeautyEffectType {
        FaceBeauty(0),
        FaceReshape(1),
        Sticker(2),
        Filter(3),
        Detect(4),
        MaxValue(5);

        private final int intValue;

        LiveStreamBeautyEffectType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    enum LiveStreamBeautyFaceBeautyType {
        Smooth(0),
        White(1),
        Filter(2);

        private final int intValue;

        LiveStreamBeautyFaceBeautyType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    enum LiveStreamBeautyFaceReshapeType {
        Chin(0),
        EyeEnlarge(1),
        FaceLittle(2),
        FaceNarrow(3),
        FaceThin(4),
        Mouth(5),
        NoseThin(6);

        private final int intValue;

        LiveStreamBeautyFaceReshapeType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    enum LiveStreamHumanVoiceReverbType {
        None,
        InkeTuoKouXiu,
        InkeLiangLiYanChang,
        InkeKongLingYanChang,
        InkeZiYouTanChang,
        InkeMaiMengLingChang
    }

    enum LiveStreamWorkingStatus {
        NetworkPrepared,
        RequestSwitchPushURL,
        BackgroundMusicComplete,
        BackgroundMusicStart,
        NetworkUnavailable,
        NetworkQualityUnstable,
        PublishOrRecordStart
    }

    enum LiveStreamAVRecorderSpeedMode {
        Slowest,
        Slow,
        Normal,
        Fast,
        Fastest
    }

    /**
     * Answer of the capture-parameters query.
     */
    class LiveStreamCameraCaptureParameters {
    }

    MediaFoundationConfig.ResultCode configLiveStreamParam(LiveStreamSettingType paramType, Object paramValue);

    MediaFoundationConfig.ResultCode configLiveStreamPipeline(Pipeline pipeline, Object userData);

    MediaFoundationConfig.LiveStreamType liveStreamType();

    MediaFoundationConfig.ResultCode performLiveStreamCommand(LiveStreamSettingType paramType, Object param, Object userData);

    MediaFoundationConfig.ResultCode startLiveStream();

    MediaFoundationConfig.ResultCode stopLiveStream();
}
