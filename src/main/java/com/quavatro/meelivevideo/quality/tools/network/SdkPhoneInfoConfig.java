/*
 * Keeps one shared record of device facts: network type, the dual-SIM flag, wired headset state
 * and an emulator flag. The first call to ins() builds the record, reading headset state and then,
 * through init(), the network state.
 */
package com.quavatro.meelivevideo.quality.tools.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import app.common.base.global.context.AppContext;

public final class SdkPhoneInfoConfig {
    public volatile int netType;
    public boolean isDoubleSimcard;
    public boolean isInHandSet;
    public volatile boolean isEmulator;

    private boolean checkHeadSetState() {
        return ((AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
    }

    public static SdkPhoneInfoConfig ins() {
        return InstanceHolder.sInstance;
    }

    // Reports true whenever an application context is available.
    private boolean isDoubleSimcard() {
        return AppContext.getContext().getApplicationContext() != null;
    }

    @SuppressLint("MissingPermission")
    public void init() {
        // Without an application context, netType and isDoubleSimcard keep their constructor
        // defaults.
        if (AppContext.getContext().getApplicationContext() == null) {
            return;
        }
        netType = SdkNetwork.getWorkState();
        isDoubleSimcard = isDoubleSimcard();
    }

    public boolean isOppoPhone() {
        return Build.BRAND.equals("OPPO");
    }

    private SdkPhoneInfoConfig() {
        isDoubleSimcard = false;
        isInHandSet = false;
        isEmulator = false;
        // Default network type, kept if init() returns early.
        netType = 6;
        // Overwrites the false set just above with whether a wired headset is plugged in.
        isInHandSet = checkHeadSetState();
        init();
    }

    public static final class InstanceHolder {
        /**
         * The JVM runs this initializer once, when ins() first touches the holder.
         */
        public static final SdkPhoneInfoConfig sInstance = new SdkPhoneInfoConfig();
    }
}
