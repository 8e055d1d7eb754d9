package com.wellara.mediafoundation;

/**
 * A player of the media library: configured and commanded through {@link PlayerSettingType},
 * it reports its events to the {@link Pipeline} it was given.
 */
public interface MediaFoundationPlayer {
    interface Pipeline {
        MediaFoundationConfig.ResultCode onPlayerEvent(MediaFoundationPlayer player, Object userData, PlayerSettingType event, Object attachment);
    }

    /**
     * Settings (thousands digit 1), commands (2) and events (3) of a player.
     */
    enum PlayerSettingType {
        ConfigCommonPlayerTypeWithEnumValue(1001),
        ConfigCommonVideoRenderWindowWithTextureView(1002),
        ConfigCommonPlayerPullURLWithString(1003),
        ConfigCommonVideoRenderModeWithEnumValue(1004),
        ConfigCommonPlaybackVolumeWithInteger(1005),
        ConfigCommonPlaybackMuteWithBoolean(1006),
        ConfigCommonPlaybackAudioFadeInDurationWithInteger(1007),
        ConfigCommonPlayerVideoDecoderTypeWithEnumValue(1008),
        ConfigCommonPlayerCustomEventTrackingInfoWithStruct(1009),
        ConfigCommonQosDebugViewInfoWithHashMap(1010),
        ConfigCommonPlayerCurrentStreamOwnerUserIDWithString(1011),
        ConfigIJKPlayerStreamSyncInfoWithStruct(1101),
        ConfigIJKDiskVODPlaybackLoopFlagWithBoolean(1102),
        ConfigIJKDiskVODPlaybackStartPositionWithInteger(1103),
        ConfigIJKDiskVODPlaybackRateWithFloat(1104),
        ConfigIJKDiskVODPlaybackAudioFadeOutDurationWithInteger(1105),
        ConfigIJKShortVideoDownloadOnlyFlagWithBoolean(1106),
        ConfigZegoAppIdWithLong(1201),
        ConfigZegoAppSecretWithString(1202),
        ConfigZegoPersistenceRoomIDWithString(1203),

        CommandCommonRefreshVideoRenderWindowLayoutWithoutParam(2001),
        CommandCommonHideVideoRenderWindowWithoutParam(2002),
        CommandCommonRemoveVideoRenderWindowFromContainerWithoutParam(2003),
        CommandCommonSwitchPlayerTypeWithStruct(2004),
        CommandCommonQueryBitrateWithFunc(2005),
        CommandCommonQueryPlayerVoicePowerLevelWithFunc(2006),
        CommandCommonQueryPlayerWorkingStateWithFunc(2007),
        CommandCommonQueryPlayerParametersWithFunc(2008),
        CommandCommonChangePKStateWithBoolean(2009),
        CommandCommonForbidInfoUpdateWithStruct(2010),
        CommandCommonRefreshGlobalSettingWithEnumValue(2011),
        CommandCommonCustomActionWithHashMap(2012),
        CommandCommonQosQueryDebugViewInfoWithFunc(2013),
        CommandIJKDiskVODPausePlaybackWithoutParam(2101),
        CommandIJKDiskVODResumePlaybackWithoutParam(2102),
        CommandIJKDiskVODQueryTotalDurationWithFunc(2103),
        CommandIJKDiskVODQueryCurrentPlaybackPositionWithFunc(2104),
        CommandIJKDiskVODPlaybackSeekToPositionWithInteger(2105),
        CommandIJKShortVideoQueryDownloadInfoWithFunc(2106),
        CommandIJKShortVideoQueryHitCacheStorageWithFunc(2107),
        CommandIJKShortVideoDumpAudioStartWithString(2108),
        CommandIJKShortVideoDumpAudioFinishWithoutParam(2109),

        EventCommonPlayerStateBuffering(3001),
        EventCommonPlayerStateReplaying(3002),
        EventCommonPlayerStateAliveNotify(3003),
        EventCommonPlayerStateStartPlaying(3004),
        EventCommonPlayerStateFinish(3005),
        EventCommonRequirePlayerPullURL(3006),
        EventCommonRequireRenderVideoWindow(3007),
        EventCommonForbidToastWithStruct(3008),
        EventCommonPlayerDataTrackingInfo(3009),
        EventCommonPlayerTransferVoicePowerLevel(3010),
        EventAndroidVideoFirstRender(3101),
        EventAndroidVideoSizeChange(3102),
        EventAndroidVideoRotationChange(3103),
        EventAndroidCacheDownloadPro(3104),
        EventAndroidCacheDownloadError(3105),
        EventZegoUseDefaultAppIdSecret(3201),
        EventZegoRequireAppId(3202),
        EventZegoRequireAppSecret(3203),
        EventZegoUseProductEnvironment(3204);

        private final int intValue;

        PlayerSettingType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    enum PlayerVideoRenderMode {
        AspectFit,
        AspectFill,
        AspectFillAnchorTopLeft,
        FullScreenAspectFill,
        FullScreenAspectFillAnchorTopLeft,
        FullScreenAspectFit,
        FullScreenFill
    }

    enum PlayerVideoDecoderType {
        Hardware,
        Software
    }

    enum PlayerStreamSyncClientType {
        Master(0),
        Slave(1);

        private final int intValue;

        PlayerStreamSyncClientType(int intValue) {
            this.intValue = intValue;
        }

        public int getIntValue() {
            return intValue;
        }
    }

    /**
     * Answer of CommandCommonQueryPlayerParametersWithFunc.
     */
    class PlayerParameters {
        public String playerPullURL;
        public int videoWidth;
        public int videoHeight;
        public PlayerVideoRenderMode videoRenderMode;
        public int playbackVolume;
        public PlayerVideoDecoderType videoDecoderType;
    }

    MediaFoundationConfig.ResultCode configPlayerParam(PlayerSettingType paramType, Object paramValue);

    MediaFoundationConfig.ResultCode configPlayerPipeline(Pipeline pipeline, Object userData);

    MediaFoundationConfig.ResultCode performPlayerCommand(PlayerSettingType paramType, Object param, Object userData);

    MediaFoundationConfig.PlayerType playerType();

    MediaFoundationConfig.ResultCode startPlayback();

    MediaFoundationConfig.ResultCode stopPlayback();
}
