/*
 * Adapts a MediaFoundation live stream to the legacy VideoEvent listener interface. The
 * constructor gets the MediaFoundation instance from the factory and configures it with the
 * Application and the toolkit user ID. It then creates an auto-detected live stream, registers
 * this object as the stream's pipeline, and asks the stream for its BeautyManager. The stream
 * calls back into onLiveStreamEvent to pull Zego credentials and environment settings from
 * ZegoKeeper, and to report status changes, which become numeric legacy event codes for the
 * listener in liveStreamHolder. Every stream call goes through liveStreamHolder.liveStream, which
 * stays null if construction returned early.
 */
package com.wellara.mediafoundation.LegacySupport;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import torviNor.beauty.BeautyManager;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import app.player.mediafoundation.MediaFoundationFactory;

import java.util.HashMap;

/**
 * 直播流管理器
 */
public class VideoManager implements MediaFoundationLiveStream.Pipeline {

    public interface GetUploadPath {
        void onGetUploadPath(String path);
    }

    /**
     * Returns null when no stream exists. Otherwise it passes a one-off functor with the query
     * command; the stream is expected to hand its BeautyManager to apply, which stores it in the
     * functor's field. The field is read right after the call, so the result is null unless apply
     * ran before performLiveStreamCommand returned.
     */
    public BeautyManager getBeautyManager() {
        if (liveStreamHolder.liveStream == null) {
            return null;
        }
        // A local class lets the query return a value through a field; apply ignores its second
        // argument and always reports OK.
        class BeautyFunctor implements MediaFoundationBiFunction<BeautyManager, Object, MediaFoundationConfig.ResultCode> {

            public BeautyManager beautyManager = null;

            @Override
            public MediaFoundationConfig.ResultCode apply(BeautyManager beautyManager, Object erasedObject) {
                this.beautyManager = beautyManager;
                return MediaFoundationConfig.ResultCode.OK;
            }
        }
        BeautyFunctor beautyFunctor = new BeautyFunctor();
        liveStreamHolder.liveStream.performLiveStreamCommand(
                MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryBeautyManagerChannelWithFunc, beautyFunctor, null);
        return beautyFunctor.beautyManager;
    }

    public class ResetHelper {
        public ResetHelper() {
            reset();
        }

        public void reset() {
        }
    }

    /**
     * State shared by the constructor, getBeautyManager and onLiveStreamEvent; reset clears the
     * stream, user ID and listener but keeps the context.
     */
    public class LiveStreamState {

        public Context context;
        public MediaFoundationLiveStream liveStream;
        public String userId;
        /**
         * While this is null, working-status and camera-error events are dropped instead of
         * forwarded.
         */
        public VideoEvent.EventListener eventListener;

        public LiveStreamState() {
            reset();
        }

        public void reset() {
            liveStream = null;
            userId = null;
            eventListener = null;
        }
    }

    public class BeautyManagerHolder {
        public BeautyManager beautyManager;

        public BeautyManagerHolder() {
            reset();
        }

        public void reset() {
        }
    }

    public LiveStreamState liveStreamHolder = new LiveStreamState();
    /**
     * Filled once by the constructor from getBeautyManager; stays null when no stream was created.
     */
    public BeautyManagerHolder beautyHolder = new BeautyManagerHolder();

    public VideoManager(Context context) {
        new ResetHelper();

        // Looks up MediaFoundation by this fixed version string; a null result or a null context
        // ends construction with liveStream still null.
        MediaFoundation mediaFoundation = MediaFoundationFactory.get("0.1.1.2");
        if (mediaFoundation == null) { return; }
        if (context == null) { return; }
        liveStreamHolder.context = context;
        // The context is cast to Application, so callers must pass an Application instance; the
        // application and the user ID are configured before the stream is created.
        mediaFoundation.configAndroidApplication((Application)context);
        liveStreamHolder.userId = SDKToolkit.getUID();
        mediaFoundation.configAppUserID(liveStreamHolder.userId);

        liveStreamHolder.liveStream = mediaFoundation.createLiveStream(MediaFoundationConfig.LiveStreamType.AutoFromURL);
        // Registers this object's handler as the stream pipeline, with a null second argument, so
        // later stream events arrive in onLiveStreamEvent.
        liveStreamHolder.liveStream.configLiveStreamPipeline(this::onLiveStreamEvent, null);

        if (liveStreamHolder.liveStream != null) {
            beautyHolder.beautyManager = getBeautyManager();
        } else {
            beautyHolder.beautyManager = null;
        }
    }

    @Override
    public MediaFoundationConfig.ResultCode onLiveStreamEvent(MediaFoundationLiveStream liveStream, Object userHint,
            MediaFoundationLiveStream.LiveStreamSettingType settingType, Object attachment) {
        switch (settingType) {
            case EventZegoRequireAppId: {
                // Answers the stream's request with the Long stored under appId in ZegoKeeper's
                // app info map, unboxed to a long.
                liveStreamHolder.liveStream.configLiveStreamParam(
                        MediaFoundationLiveStream.LiveStreamSettingType.ConfigZegoAppIdWithLong,
                        ((Long) ZegoKeeper.getZegoAppInfo().get("appId")).longValue());
                break;
            }
            case EventZegoRequireAppSecret: {
                // The sign key is stored as raw bytes but this config type takes a string, so it
                // is passed Base64-encoded.
                byte[] signKey = (byte[]) ZegoKeeper.getZegoAppInfo().get("signKey");
                liveStreamHolder.liveStream.configLiveStreamParam(
                        MediaFoundationLiveStream.LiveStreamSettingType.ConfigZegoAppSecretWithString,
                        Base64.encodeToString(signKey, Base64.DEFAULT));
                break;
            }
            case EventZegoUseProductEnvironment: {
                // The environment flag travels as a generic custom action: a map whose
                // ActionSettingType entry holds a fixed identifier string and whose ZegoProductEnv
                // entry holds the boolean from ZegoKeeper.
                HashMap<String, Object> action = new HashMap<>();
                action.put("ActionSettingType", "ece08c3e-2997-11eb-90af-63a5f2b1ce47");
                action.put("ZegoProductEnv", ((Boolean) ZegoKeeper.getZegoAppInfo().get("zegoEnv")).booleanValue());
                liveStreamHolder.liveStream.performLiveStreamCommand(
                        MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonCustomActionWithHashMap,
                        action, null);
                break;
            }
            case EventCommonLiveStreamWorkingStatus: {
                if (liveStreamHolder.eventListener == null) {
                    break;
                }
                // Forward the working status as a legacy video event code
                MediaFoundationLiveStream.LiveStreamWorkingStatus status = (MediaFoundationLiveStream.LiveStreamWorkingStatus) attachment;
                // Each listed status maps to one fixed integer; for example NetworkUnavailable
                // becomes onVideoEvent(200) and NetworkPrepared becomes onVideoEvent(2). Statuses
                // not listed produce no event, and every event type returns OK.
                switch (status) {
                    case BackgroundMusicComplete:
                        liveStreamHolder.eventListener.onVideoEvent(10);
                        break;
                    case NetworkUnavailable:
                        liveStreamHolder.eventListener.onVideoEvent(200);
                        break;
                    case BackgroundMusicStart:
                        liveStreamHolder.eventListener.onVideoEvent(11);
                        break;
                    case NetworkQualityUnstable:
                        liveStreamHolder.eventListener.onVideoEvent(113);
                        break;
                    case RequestSwitchPushURL:
                        liveStreamHolder.eventListener.onVideoEvent(108);
                        break;
                    case NetworkPrepared:
                        liveStreamHolder.eventListener.onVideoEvent(2);
                        break;
                    case PublishOrRecordStart:
                        liveStreamHolder.eventListener.onVideoEvent(126);
                        break;
                    default:
                        break;
                }
                break;
            }
            case EventCommonCameraOpenError: {
                if (liveStreamHolder.eventListener != null) {
                    liveStreamHolder.eventListener.onVideoEvent(14);
                }
                break;
            }
            default:
                break;
        }
        return MediaFoundationConfig.ResultCode.OK;
    }
}
