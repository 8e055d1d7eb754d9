package com.wellara.mediafoundation;

import android.app.Application;

import app.player.mediafoundation.MediaFoundationImpl;

import java.util.HashMap;

/**
 * Entry of the media library: application setup, global settings, players and live streams.
 */
public interface MediaFoundation {
    /**
     * The library's single instance (made on first use).
     *
     * @param apiVerifyStr API verify string of the caller
     */
    static MediaFoundation getInstance(String apiVerifyStr) {
        synchronized (MediaFoundation.class) {
            if (null == MediaFoundationImpl.instance) {
                MediaFoundationImpl.instance = new MediaFoundationImpl();
            }
            return MediaFoundationImpl.instance;
        }
    }

    String libraryVersion();

    void configAndroidApplication(Application application);

    void configAppUserID(String userID);

    void configAppIdentityInfo(String appIdentity, HashMap<String, Object> appConfigMap);

    MediaFoundationSettings globalSettings();

    void initializeLibrary();

    void probeStreamURL(String[] urls);

    MediaFoundationPlayer createPlayer(MediaFoundationConfig.PlayerType type);

    MediaFoundationLiveStream createLiveStream(MediaFoundationConfig.LiveStreamType type);
}
