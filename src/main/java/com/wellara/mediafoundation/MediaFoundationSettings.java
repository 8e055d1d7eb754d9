package com.wellara.mediafoundation;

/**
 * Global settings of the media library.
 */
public interface MediaFoundationSettings {
    enum SettingsType {
        LibrarySettingFileLogFlagWithBoolean,
        MeiSheLicenseFileWithString,
        ELENoiseSuppressionFlagWithBoolean,
        PlayerGlobalPlaybackVolumeWithInteger,
        AudioPlaybackModeDefaultToSpeakerFlagWithBoolean,
        ShortVideoCacheStorageDirectoryWithString,
        ShortVideoCacheFileDataSizeWithLong,
        CustomActionSettingWithHashMap
    }

    MediaFoundationConfig.ResultCode config(SettingsType type, Object value);
}
