/*
 * Adapts a live-stream publisher interface onto the single wrapper returned by
 * ZegoFactory.getZegoWrapper(-100); most methods only forward to that wrapper. Two pieces of state
 * are shared across calls: the LiveStreamSettings instance (surface, size, publish mode, channel
 * and session IDs, mirror, beauty, sticker and picture flags) and the legacy controller reached
 * through legacyRef, whose liveStreamCore and captureCore supply URLs, parser values and camera
 * state. The usual order is the open-preview command (initCamera, then startPreview, which
 * initializes the wrapper and starts preview), then startLiveStream (room login and publishing),
 * then stopLiveStream. Wrapper events come back through onVideoEvent, OnTrackInfoCallback and
 * outerNotify and are passed on to the legacy pipeline or command handler.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.quavatro.meelivevideo.HeadsetDetector;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.device_adapt.AdaptFeature;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.VideoFilterGlTexture2dDemo;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.interfaces.TrackInfoListener;
import com.quavatro.meelivevideo.zego.interfaces.ZegoOuterNotify;

import app.player.mediafoundation.LiveStreamAdapter;
import app.player.video.CameraPreviewSize;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Receives video event codes once startPublishing registers it with setPublisherEventCallback, and
 * track info once startLiveStream registers it with setSenderTrackInfoCallback.
 */
public class MediaFoundationLiveStreamZegoImp
        extends LiveStreamAdapter
        implements VideoEvent.EventListener, HeadsetDetector.OnHeadSetDetectListener, TrackInfoListener {

    /**
     * Per-instance state read by both the preview and publish paths, so values set before preview
     * (size, mirror, picture mode) are reapplied when startPreview runs.
     */
    public MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings;
    /**
     * Released and reset to null by stopHeadsetDetect; null means there is nothing to release.
     */
    public HeadsetDetector headsetDetector;
    /**
     * Cancelled and reset to null by stopHeadsetDetect; null means there is nothing to cancel.
     */
    public Timer timer;
    /**
     * Handed to the wrapper through setParent in startPublishing, so forbid notifications from the
     * wrapper end up as a legacy command.
     */
    public ZegoOuterNotify outerNotify;

    /**
     * The notify lambda looks up the legacy controller each time it fires, not at construction, so
     * it always uses whatever legacyRef holds at that moment.
     */
    public MediaFoundationLiveStreamZegoImp(Context context) {
        this.settings = new MediaFoundationLiveStreamZegoImp.LiveStreamSettings();
        this.headsetDetector = null;
        this.timer = null;
        this.outerNotify = (roomId, userId, streamId, forbidType, reason, extra) -> {

            // The controller can be gone by the time a notification arrives, in which case the
            // notification is dropped with a log line.
            MediaFoundationLiveStreamLegacy context1 = getLegacyContext();
            if (context1 == null) {
                Log.e("liveStreamLegacy is null, maybe Client is quit");
            } else {
                // The six values go in a fixed positional order (roomId, userId, streamId,
                // forbidType, reason, extra), and the receiving command must read them by index in
                // that order.
                context1.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonForbidInfoUpdateWithStruct,
                        new Object[]{roomId, userId, streamId, forbidType, reason, extra},
                        context1.liveStreamCore.sessionObject);
            }
        };

        // This stored context is used later for the GPU beauty check, for initSDK in startPreview,
        // and for releasing the headset detector.
        LiveStreamSettings.setContext(this.settings, context);
    }

    @Override
    public int OnHeadSetDetect(int isInsert) {
        Log.e("dev", "OnHeadSetDetect isInsert:" + isInsert);
        return 0;
    }

    @Override
    public void OnTrackInfoCallback(String trackerType, String info) {
        MediaFoundationLiveStreamLegacy context = getLegacyContext();
        if (context == null) {
            Log.e("OnTrackInfoCallback fail MediaFoundationLiveStreamLegacy is null");
        } else if (context.liveStreamCore.pipeline == null) {
            Log.e("OnTrackInfoCallback fail pipeline is null");
        } else {
            Log.e("OnTrackInfoCallback info=" + info);
            context.liveStreamCore.pipeline.onLiveStreamEvent(this, context.liveStreamCore.sessionObject,
                    MediaFoundationLiveStream.LiveStreamSettingType.EventCommonLiveStreamDataTrackingInfo, info);
        }
    }

    /**
     * Records the preview surface and size, reports a device adaptation string to
     * QualityAssurance, and decides whether face reshaping is on; it does not open the camera or
     * touch the wrapper.
     */
    public void initCamera(Surface surface, int width, int height) {
        AdaptConfigMgr.getInstance().enableDspMode(LiveStreamSettings.isDspEnabled(this.settings));
        int gHRes = AdaptFeature.getInstance().GetPreviewWH()[0];
        int gVRes = AdaptFeature.getInstance().GetPreviewWH()[1];
        // Worked example: model "X1", SDK 30 and a preview width of 1280 give "|X1|30|1", with the
        // white-list string appended after it; any other width puts "0" in place of the "1".
        String adapValue = "|" + Build.MODEL +
                "|" + Build.VERSION.SDK_INT +
                "|";
        adapValue += (gHRes == 1280 ? "1" : "0");
        adapValue += AdaptConfigMgr.getInstance().getWhiteListString();
        QualityAssurance.setAdaptString(adapValue);

        QualityAssurance.setLiveStreamType(1);
        LiveStreamSettings.setWidth(this.settings, width);
        LiveStreamSettings.setHeight(this.settings, height);
        // Stored so that a later startPreview(null) can find the surface.
        this.settings.previewSurface = surface;

        // Face reshape is only changed on API 18 or newer with hardware encoding support;
        // otherwise the previous setting of VideoFilterGlTexture2dDemo stays as it was.
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            if (AdaptConfigMgr.getInstance().SupportHardcode()) {

                if (AdaptConfigMgr.getInstance().SupportBeauty()) {
                    // When beauty is supported, reshaping follows the GPU beauty preference read
                    // through the stored context.
                    VideoFilterGlTexture2dDemo.enableFaceReshape(CameraPreviewSize.isGpuBeautyEnabled(LiveStreamSettings.getContext(this.settings)));
                } else {
                    VideoFilterGlTexture2dDemo.enableFaceReshape(false);
                    Log.i("MediaFoundation", "SupportBeauty: " + AdaptConfigMgr.getInstance().SupportBeauty() + ", isSupportSTBeauty: " + CameraPreviewSize.isGpuBeautyEnabled(LiveStreamSettings.getContext(this.settings)));
                }
            }
        }

        Log.e("MediaFoundation", "camera init end");
    }

    /**
     * Synchronized on this instance together with stopSending, so a start and a stop never run
     * interleaved. Returns without doing anything when no controller is reachable. Otherwise it
     * configures the wrapper from the parsed stream options, optionally logs into the room, and
     * starts publishing under the session ID built here.
     */
    public synchronized void startPublishing(String url) {
        MediaFoundationLiveStreamLegacy context = getLegacyContext();
        if (context == null) {
            return;
        }
        int linkPath = context.liveStreamCore.streamParser.getLinkPath();
        // A link path of 0 or less keeps the previous publish mode (0 by default). A positive one
        // is used as is, unless the forced audio flag is set, in which case mode 1 is used
        // instead.
        if (linkPath > 0) {
            LiveStreamSettings.setPublishMode(this.settings, SDKToolkit.getForceZegoAudio() ? 1 : linkPath);
        }

        Log.i("MediaFoundation", "Origin url: " + context.liveStreamCore.publishUrl);
        IZegoSaber wrapper;
        this.setCommunicationMode2(SDKToolkit.getIntValue(1001));
        wrapper = ZegoFactory.getZegoWrapper(-100);
        // Only the part before the first "?" is used to derive the stream and room IDs, so query
        // parameters never affect them; url must be non-null.
        String[] urlArray = url.split("\\?");
        String streamId = SDKToolkit.getStreamId(urlArray[0]);
        // Despite its name, this variable holds the room ID; it only feeds the session ID and the
        // log line below.
        String linkType = SDKToolkit.getRoomId(urlArray[0]);
        boolean needReplayAfterPub = SDKToolkit.getIntValue(1002) == 1;
        wrapper.setNeedReplayAfterPub(needReplayAfterPub);
        wrapper.setParent(this.outerNotify);

        // Example: stream ID "abc" gives channel "#m-abc".
        LiveStreamSettings.setChannelId(this.settings, "#m-" + streamId);
        // The long-time room login only happens while capture is muted and the stream is not
        // paused, and it passes the raw link path rather than the resolved publish mode.
        if (context.liveStreamCore.captureMuted && !context.liveStreamCore.paused) {
            loginLongTimeRoom(LiveStreamSettings.getChannelId(this.settings), linkPath);
        }

        String forwardUrl = context.liveStreamCore.streamParser.getForwardUrl();
        if (!TextUtils.isEmpty(forwardUrl)) {
            String forwardUrlDecode = URLDecoder.decode(forwardUrl).replace("{liveid}", streamId);
            wrapper.setForwardUrl(forwardUrlDecode);
        } else {
            wrapper.setForwardUrl("");
        }

        wrapper.enableVAD(LiveStreamSettings.isVadEnabled(this.settings));
        wrapper.setOriginUrl(context.liveStreamCore.publishUrl);
        wrapper.setAlScale(context.liveStreamCore.streamParser.getAlScale());
        int aacType = context.liveStreamCore.streamParser.getSoftAACLev();
        wrapper.setAACType(aacType);

        int aacBitrate = context.liveStreamCore.streamParser.getAacBitrate();
        wrapper.setAACBitrate(aacBitrate);
        // Only publish mode 1 initializes the wrapper here; for other modes the wrapper relies on
        // the initSDK call made by startPreview.
        if (LiveStreamSettings.getPublishMode(this.settings) == 1) {
            wrapper.initSDK(LiveStreamSettings.getContext(this.settings), LiveStreamSettings.getPublishMode(this.settings));
        }

        // Mute is only ever set to true here; when sending is false, the wrapper's current mute
        // state is left alone.
        if (context.liveStreamCore.sending) {
            wrapper.setPublishMute(context.liveStreamCore.sending);
        }

        // Example: room "r1" and stream "abc" give session "s-r1-abc", which is used for both
        // loginRoom and startPublish.
        LiveStreamSettings.setSessionId(this.settings, "s-" + linkType + "-" + streamId);
        Log.i("MediaFoundation", "LinkType: " + linkType + " RoomId: " + streamId);
        // While paused, the room login is skipped, but startPublish below is still called.
        if (!context.liveStreamCore.paused) {
            wrapper.loginRoom(LiveStreamSettings.getChannelId(this.settings), LiveStreamSettings.getSessionId(this.settings), 1);
        }

        wrapper.startPublish(LiveStreamSettings.getSessionId(this.settings));
        // From here on, wrapper event codes reach onVideoEvent.
        wrapper.setPublisherEventCallback(this);

    }

    /**
     * Maps a 0 to 100 scale onto 0 to 133 with truncation: 100 gives 133, 50 gives 66 (66.5
     * truncated), and 0 gives 0.
     */
    public void setVoiceGain2(int nVal) {
        IZegoSaber context = ZegoFactory.getZegoWrapper(-100);
        int nGain = (int) ((double) nVal / 100.0D * 133.0D);
        context.setVoiceGain(nGain);
    }

    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType commandType, Object data) {
        MediaFoundationConfig.ResultCode result = MediaFoundationConfig.ResultCode.OK;
        switch (commandType) {
            default:
                break;

            case ConfigCommonAudioCaptureVolumeWithInteger:
                if (!(data instanceof Integer)) {
                    result = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                } else {
                    setVoiceGain2((int) data);
                }
                break;

            case ConfigZegoDisplaySlotWithInteger:
                if (!(data instanceof Integer)) {
                    result = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                } else {
                    ZegoFactory.getZegoWrapper(-100).setDisplaySlot((int) data);
                }
                break;

            case ConfigCommonMockVideoSourceUsePictureWithStruct:
                // data must be an Object[] holding a Boolean, a String and a String in that order,
                // or the casts throw.
                Object[] params = (Object[]) data;
                setSendPicture2((boolean) params[0], (String) params[1], (String) params[2]);
                break;

            case ConfigCommonLiveStreamMirrorModeWithEnumValue:
                // Only BothOn and BothOff change mirroring; any other mode leaves it unchanged,
                // and a null mode throws NullPointerException from the enum switch.
                switch ((MediaFoundationLiveStream.LiveStreamCameraCaptureMirrorMode) data) {
                    case PreviewLiveStreamBothOn:
                        setFrontMirror(true);
                        break;

                    case PreviewLiveStreamBothOff:
                        setFrontMirror(false);
                        break;
                }
                break;

            case ConfigCommonHumanVoiceReverbTypeWithEnumValue:
                copyReverbResources();
                setReverbType((MediaFoundationLiveStream.LiveStreamHumanVoiceReverbType) data);
                break;


        }

        return result;
    }

    /**
     * Frame rate as reported by the wrapper at the moment of the call.
     */
    public int getFps() {
        return ZegoFactory.getZegoWrapper(-100).getFPS();
    }

    /**
     * The wrapper's position is cast to int, so a value beyond the int range wraps;
     * getCurrentMusicPos widens this truncated value back to long.
     */
    public int getMusicPosition() {
        return (int) ZegoFactory.getZegoWrapper(-100).getMusicPos();
    }

    @Override
    public void enableBeauty(boolean bEnabled) {
        Log.d("dev", "dev enableBeauty:" + bEnabled);
        LiveStreamSettings.setBeautyEnabled(this.settings, bEnabled);
        ZegoFactory.getZegoWrapper(-100).enableBeauty(bEnabled);
    }

    @Override
    public void enableFaceSticker(boolean enabled) {
        // The stored flag is set first and then applied with the stored path, which is null until
        // setSticker has been called.
        LiveStreamSettings.setStickerEnabled(this.settings, enabled);
        ZegoFactory.getZegoWrapper(-100).setFaceSticker(LiveStreamSettings.getStickerPath(this.settings), enabled);
    }

    @Override
    public void enableSticker(boolean bEnabled) {
        IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(-100);
        if (bEnabled) {
            if (LiveStreamSettings.getStickerPath(this.settings) != null) {
                zegoWrapper.setFaceSticker(LiveStreamSettings.getStickerPath(this.settings), LiveStreamSettings.isStickerEnabled(this.settings));
            }
        } else {
            zegoWrapper.setFaceSticker((String) null, false);
        }

    }

    @Override
    public void enableTorch(boolean isOpen) {
        ZegoFactory.getZegoWrapper(-100).enableTorch(isOpen);
    }

    public int getNetWorkState() {
        return ZegoFactory.getZegoWrapper(-100).getNetWorkStateValue();
    }

    public void pauseBackgroundMusic() {
        ZegoFactory.getZegoWrapper(-100).pauseBgMusic();
    }

    @Override
    public MediaFoundationLiveStream.LiveStreamCameraCaptureParameters getCaptureParameters() {
        MediaFoundationLiveStreamLegacy context = getLegacyContext();
        if (context == null) {
            return null;
        } else {
            MediaFoundationLiveStream.LiveStreamCameraCaptureParameters captureParameters = new MediaFoundationLiveStream.LiveStreamCameraCaptureParameters();

            int fps = this.getFps();
            int width = context.liveStreamCore.streamParser.getWidth();
            int height = context.liveStreamCore.streamParser.getHeight();
            String calValue = width + "x" + height;
            MediaFoundationLiveStream.LiveStreamCameraType cameraType = context.captureCore.videoQuality == 1 ?
                    MediaFoundationLiveStream.LiveStreamCameraType.Back : MediaFoundationLiveStream.LiveStreamCameraType.Front;

            return captureParameters;
        }
    }

    @Override
    public long getCurrentMusicPos() {
        return (long) this.getMusicPosition();
    }

    @Override
    public boolean isPlayingMusic() {
        return false;
    }

    @Override
    public long getMusicDuration() {
        return 0L;
    }

    @Override
    public int getNetWorkLevel() {
        return this.getNetWorkState();
    }

    @Override
    public int getVoicePower() {
        return ZegoFactory.getZegoWrapper(-100).getCaptureSoundLevel();
    }

    public void resumeBackgroundMusic() {
        ZegoFactory.getZegoWrapper(-100).resumeBgMusic();
    }

    /**
     * Safe to call more than once in the sense that a second call finds both fields null and only
     * logs. The timer is cancelled before the detector is released with the stored context.
     */
    public final void stopHeadsetDetect() {
        Log.e("MediaFoundation", "stopDetectPhoneset");
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (this.headsetDetector != null) {
            this.headsetDetector.release(LiveStreamSettings.getContext(this.settings));
            this.headsetDetector = null;
        }

    }

    @Override
    public boolean isSending() {
        return ZegoFactory.getZegoWrapper(-100).isPublishingStream();
    }

    public void stopBackgroundMusic() {
        ZegoFactory.getZegoWrapper(-100).stopPlayBgMusic();
    }

    @Override
    public void setBeautyReshape20(int type, float fValue) {
        ZegoFactory.getZegoWrapper(-100).setBeautyReshape20(type, fValue);
    }

    @Override
    public void setAudioMute(boolean mute) {
        ZegoFactory.getZegoWrapper(-100).setPublishMute(mute);
    }

    @Override
    public void setBeautySmooth(float value) {
        ZegoFactory.getZegoWrapper(-100).setBeautySmoothParams20(value);
    }

    @Override
    public void setBeautyVersion(String beautyVersion) {
        // Only the exact string "lab20BeautyVersion" turns beauty 2.0 on; any other value, null
        // included, turns it off.
        if ("lab20BeautyVersion".equals(beautyVersion)) {
            this.setEnableBeauty20(true);
        } else {
            this.setEnableBeauty20(false);
        }

    }

    @Override
    public void setBeautyWhite(float value) {
        IZegoSaber context = ZegoFactory.getZegoWrapper(-100);
        context.setBeautyWhiteParams20(value);
    }

    @Override
    public void setParamFaceReshape(int nType, float fValue) {
        IZegoSaber context = ZegoFactory.getZegoWrapper(-100);
        context.setFaceParam(nType, fValue);
    }

    @Override
    public void setEnableBeauty20(boolean bVal) {
        ZegoFactory.getZegoWrapper(-100).setEnableBeauty20(bVal);
    }

    @Override
    public void setParamBeauty(int nType, float fVal) {
        ZegoFactory.getZegoWrapper(-100).setParamBeauty(nType, fVal);
    }

    @Override
    public void setSticker(String path) {
        LiveStreamSettings.setStickerPath(this.settings, path);
        this.enableBeauty(true);
        ZegoFactory.getZegoWrapper(-100).setFaceSticker(path, LiveStreamSettings.isStickerEnabled(this.settings));
    }

    @Override
    public void setUseSpeaker(boolean bSpeaker) {
        IZegoSaber context = ZegoFactory.getZegoWrapper(-100);
        context.setUseSpeaker(bSpeaker);
    }

    @Override
    public MediaFoundationConfig.ResultCode startLiveStream() {
        MediaFoundationLiveStreamLegacy context = getLegacyContext();
        if (context == null) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }
        ZegoFactory.getZegoWrapper(-100).setSenderTrackInfoCallback(this);
        this.startPublishing(context.liveStreamCore.publishUrl);
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public MediaFoundationConfig.ResultCode stopLiveStream() {
        this.stopSending();
        ZegoFactory.getZegoWrapper(-100).stopPreview();
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public void updateSurface(Surface surface) {
        if (getLegacyContext() == null) {
            return;
        }
        this.settings.previewSurface = surface;
        ZegoFactory.getZegoWrapper(-100).setNewSurface(surface);
    }

    @Override
    public void updateSurfaceWH(int width, int height) {
        LiveStreamSettings.setWidth(this.settings, width);
        LiveStreamSettings.setHeight(this.settings, height);
        MediaFoundationLiveStreamLegacy context = getLegacyContext();
        if (context == null) {
            return;
        }
        ZegoFactory.getZegoWrapper(-100).setCaptureParams(
                LiveStreamSettings.getWidth(this.settings),
                LiveStreamSettings.getHeight(this.settings),
                842094169,
                context.captureCore.videoQuality, 270);
    }

    /**
     * Returns the object held by legacyRef, or null with a log line when the reference or its
     * target is absent; most callers treat null as a reason to return early.
     */
    public final MediaFoundationLiveStreamLegacy getLegacyContext() {
        if (this.legacyRef != null && this.legacyRef.get() != null) {
            return this.legacyRef.get();
        }
        Log.e("MediaFoundation", "mLegacyContext is null");
        return null;
    }

    /**
     * Stops the headset detection, then background music, then publishing, and finally clears the
     * stored picture mode and paths, so the next startPreview does not turn picture sending back
     * on.
     */
    public synchronized void stopSending() {
        Log.e("MediaFoundation", "stopSend, obj:" + this);
        this.stopHeadsetDetect();
        IZegoSaber context = ZegoFactory.getZegoWrapper(-100);
        context.stopPlayBgMusic();
        context.stopPublish();
        LiveStreamSettings.setSendPicture3(this.settings, false);
        LiveStreamSettings.setSendPicPath(this.settings, (String) null);
        LiveStreamSettings.setSendPicPathHl(this.settings, (String) null);

    }

    /**
     * After the wrapper switches, the stored facing (already switched by the legacy controller) is
     * kept; the torch goes off when the front camera (1) comes on.
     */
    public void switchCamera2() {
        MediaFoundationLiveStreamLegacy context = this.getLegacyContext();
        if (context == null) {
            return;
        }
        IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(-100);
        zegoWrapper.switchCamera();
        // setCameraFacing returns early when the value is unchanged, so a stored 1 stays as it is,
        // and any value other than 1 is normalized to 0.
        if (context.captureCore.videoQuality != 1) {
            this.setCameraFacing(0);
        } else {
            this.enableTorch(false);
            this.setCameraFacing(1);
        }
    }

    @Override
    public void loadResourcePath(int resourceType, String filename) {
        IZegoSaber context = ZegoFactory.getZegoWrapper(-100);
        context.loadFilter(filename);
    }

    @Override
    public void onVideoEvent(int eventCode) {
        Log.e("MediaFoundation", "[VideoSender] event code:" + eventCode);
        SDKToolkit.sdkLogString(3, "[VideoSender] event code:" + eventCode);
        MediaFoundationLiveStreamLegacy context = getLegacyContext();
        if (context == null) {
            return;
        }

        MediaFoundationLiveStream.Pipeline pipeline = context.liveStreamCore.pipeline;
        Object session = context.liveStreamCore.sessionObject;

        switch (eventCode) {
            case 2:
                pipeline.onLiveStreamEvent(
                        this,
                        session,
                        MediaFoundationLiveStream.LiveStreamSettingType.EventCommonLiveStreamWorkingStatus,
                        MediaFoundationLiveStream.LiveStreamWorkingStatus.NetworkPrepared);
                break;

            case 4096:
                pipeline.onLiveStreamEvent(
                        this,
                        session,
                        MediaFoundationLiveStream.LiveStreamSettingType.EventCommonLiveStreamAliveNotify,
                        System.currentTimeMillis());
                break;

            case 108:
                pipeline.onLiveStreamEvent(
                        this,
                        session,
                        MediaFoundationLiveStream.LiveStreamSettingType.EventCommonLiveStreamWorkingStatus,
                        MediaFoundationLiveStream.LiveStreamWorkingStatus.RequestSwitchPushURL);
                break;

            case 10:
                pipeline.onLiveStreamEvent(
                        this,
                        session,
                        MediaFoundationLiveStream.LiveStreamSettingType.EventCommonLiveStreamWorkingStatus,
                        MediaFoundationLiveStream.LiveStreamWorkingStatus.BackgroundMusicComplete);
                break;

            case 11:
                pipeline.onLiveStreamEvent(
                        this,
                        session,
                        MediaFoundationLiveStream.LiveStreamSettingType.EventCommonLiveStreamWorkingStatus,
                        MediaFoundationLiveStream.LiveStreamWorkingStatus.BackgroundMusicStart);
                break;

            case 200:
                pipeline.onLiveStreamEvent(
                        this,
                        session,
                        MediaFoundationLiveStream.LiveStreamSettingType.EventCommonLiveStreamWorkingStatus,
                        MediaFoundationLiveStream.LiveStreamWorkingStatus.NetworkUnavailable);
                break;

        }
    }

    @Override
    public MediaFoundationConfig.ResultCode performLiveStreamCommand(
            MediaFoundationLiveStream.LiveStreamSettingType commandType, Object attachment, Object session) {
        MediaFoundationLiveStreamLegacy context = getLegacyContext();
        if (context == null) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        switch (commandType) {
            default:
                break;

            case CommandCommonOpenCameraPreviewWithoutParam:
                // Passes the controller's surface, cameraIndex and cameraFacing as initCamera's
                // surface, width and height arguments.
                this.initCamera(
                        context.captureCore.surface,
                        context.captureCore.cameraIndex,
                        context.captureCore.cameraFacing);
                // Setting facing to 1 before startPreview means startPreview sees videoQuality ==
                // 1 and does not call switchCamera.
                this.setCameraFacing(1);
                // A null surface makes startPreview use the surface stored by initCamera; if that
                // is also null, the preview is skipped.
                this.startPreview((Surface) null);
                if (this.legacyRef != null && this.legacyRef.get() != null) {
                    // Re-applies the controller's stored mirror mode after the preview is up,
                    // through the same path as a direct mirror setting.
                    this.configLiveStreamParam(
                            MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonLiveStreamMirrorModeWithEnumValue,
                            this.legacyRef.get().liveStreamCore.mirrorMode);
                }
                break;

            case CommandCommonBackgroundMusicResumeWithoutParam:
                this.resumeBackgroundMusic();
                break;

            case CommandCommonBackgroundMusicCloseWithoutParam:
                this.stopBackgroundMusic();
                break;

            case CommandCommonCustomActionWithHashMap:
                if (!(attachment instanceof HashMap)) {
                    Log.e("attachment is not HashMap!");
                    return MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                }

                HashMap<String, Object> parameters = (HashMap<String, Object>) attachment;
                // Each failed check, whether not a HashMap, missing key or non-String value,
                // returns ParameterTypeMismatch before anything is started.
                if (!parameters.containsKey("ActionSettingType")) {
                    Log.e("HashMap not contain key:'ActionSettingType'!");
                    return MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                }

                if (!(parameters.get("ActionSettingType") instanceof String)) {
                    Log.e("CommandTypeMismatch");
                    return MediaFoundationConfig.ResultCode.ParameterTypeMismatch;
                }

                String actionType = (String) parameters.get("ActionSettingType");
                // Only this exact action string starts music; any other action returns OK and does
                // nothing. "filePath" must be a String and "startPos" a boxed Long, because the
                // (long) cast from Object unboxes through Long and throws on an Integer or on
                // null.
                if (actionType.equals("3DB18D33-414D-48A0-9E21-64ACA656E0CB")) {
                    this.startBackgroundMusicAt(
                            (String) parameters.get("filePath"),
                            (long) parameters.get("startPos"));
                }
                break;

            case CommandCommonSwitchCameraWithoutParam:
                this.switchCamera2();
                break;

            case CommandCommonBackgroundMusicChangeVolumeWithInteger:
                // The volume is read from liveStreamCore, not from the attachment, and is scaled
                // the same way as the voice gain.
                this.setMusicGain2(context.liveStreamCore.volume);
                break;

            case CommandCommonBackgroundMusicOpenWithStruct:
                // The attachment must be null or an Object[] for the cast to succeed; the file
                // path and start time come from liveStreamCore.
                Object[] param = (Object[]) attachment;
                this.startBackgroundMusic(
                        context.liveStreamCore.resourcePath,
                        context.liveStreamCore.startTime);
                break;

            case CommandCommonBackgroundMusicPauseWithoutParam:
                this.pauseBackgroundMusic();
                break;
        }

        return MediaFoundationConfig.ResultCode.OK;
    }

    /**
     * The wrapper is updated first, then the setting is stored, so that startPreview re-applies
     * the same mirror state later.
     */
    public void setFrontMirror(boolean mirror) {
        Log.i("MediaFoundation", " setFrontMirror = " + mirror);
        IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(-100);
        Log.i("MediaFoundation", " zego  enableSendMirror= " + mirror);
        zegoWrapper.enableSendMirror(mirror);
        LiveStreamSettings.setFrontMirror(this.settings, mirror);
    }

    /**
     * Builds the audio-effect string from the reverb type. Every preset shares denoise, MicBass
     * and bright and differs only in reverb and reverbvalue. Example: InkeLiangLiYanChang with
     * remoteUserId "42" gives
     * "denoise=true&reverb=3&reverbvalue=50&MicBass=1&bright=45&pcmpath=42". Types not listed fall
     * to reverb=6, and a null type throws NullPointerException from the switch.
     */
    public void setReverbType(MediaFoundationLiveStream.LiveStreamHumanVoiceReverbType type) {
        if (this.legacyRef.get() == null) {
            return;
        }
        MediaFoundationLiveStreamLegacy context = this.legacyRef.get();
        Log.e("MediaFoundation", "setAudioEffectParams reverbType:" + type);
        String params;
        switch (type) {
            case InkeTuoKouXiu:
                params = "denoise=true&reverb=0&reverbvalue=50&MicBass=1&bright=45&pcmpath=" + context.liveStreamCore.remoteUserId;
                break;
            case InkeLiangLiYanChang:
                params = "denoise=true&reverb=3&reverbvalue=50&MicBass=1&bright=45&pcmpath=" + context.liveStreamCore.remoteUserId;
                break;
            case InkeKongLingYanChang:
                params = "denoise=true&reverb=5&reverbvalue=50&MicBass=1&bright=45&pcmpath=" + context.liveStreamCore.remoteUserId;
                break;
            case InkeZiYouTanChang:
                params = "denoise=true&reverb=1&reverbvalue=50&MicBass=1&bright=45&pcmpath=" + context.liveStreamCore.remoteUserId;
                break;
            case InkeMaiMengLingChang:
                params = "denoise=true&reverb=1&reverbvalue=1&MicBass=1&bright=45&pcmpath=" + context.liveStreamCore.remoteUserId;
                break;
            default:
                params = "denoise=true&reverb=6&reverbvalue=50&MicBass=1&bright=45&pcmpath=" + context.liveStreamCore.remoteUserId;
                break;
        }

        ZegoFactory.getZegoWrapper(-100).setAudioEffectParams(params);
    }

    /**
     * Same 0 to 100 to 0 to 133 truncating scale as setVoiceGain2, e.g. 75 gives 99 (99.75
     * truncated).
     */
    public void setMusicGain2(int nVal) {
        IZegoSaber context = ZegoFactory.getZegoWrapper(-100);
        int nGain = (int) ((double) nVal / 100.0D * 133.0D);
        context.setMusicGain(nGain);
    }

    /**
     * Writes the facing into captureCore.videoQuality, which startPreview, switchCamera2 and
     * getCaptureParameters all read. It does nothing when no controller is reachable or the value
     * is unchanged, and it only logs when a change is made.
     */
    public void setCameraFacing(int cameraFacing) {
        MediaFoundationLiveStreamLegacy context = getLegacyContext();
        if (context == null) {
            return;
        } else if (context.captureCore.videoQuality == cameraFacing) {
            return;
        }

        Log.i("MediaFoundation", "current camera faceing:" + cameraFacing);
        context.captureCore.videoQuality = cameraFacing;
    }

    public void setCommunicationMode2(int mode) {
        IZegoSaber context = ZegoFactory.getZegoWrapper(-100);
        context.setCommunicationMode(mode);
    }

    /**
     * The values are stored before being sent to the wrapper, so startPreview can resend them when
     * the flag is true; stopSending clears them.
     */
    public void setSendPicture2(boolean bSendPic, String sendPicPath, String sendPicPathHl) {
        LiveStreamSettings.setSendPicture3(this.settings, bSendPic);
        LiveStreamSettings.setSendPicPath(this.settings, sendPicPath);
        LiveStreamSettings.setSendPicPathHl(this.settings, sendPicPathHl);
        Log.i("MediaFoundation", "needSendPic:" + LiveStreamSettings.isSendPicture(this.settings) + " sendPicPath:" + LiveStreamSettings.getSendPicPath(this.settings) + " sendPicPathHL:" + LiveStreamSettings.getSendPicPathHl(this.settings));
        ZegoFactory.getZegoWrapper(-100).setSendPicture(bSendPic, sendPicPath, sendPicPathHl);
    }

    /**
     * Always starts without looping, at the given offset in milliseconds.
     */
    public void startBackgroundMusic(String filename, long milliSec) {
        ZegoFactory.getZegoWrapper(-100).startPlayBgMusic(filename, false, milliSec);
    }

    /**
     * Same wrapper call as startBackgroundMusic; reached from the custom-action command.
     */
    public final void startBackgroundMusicAt(String filename, long startPos) {
        ZegoFactory.getZegoWrapper(-100).startPlayBgMusic(filename, false, startPos);
    }

    /**
     * A null surface keeps the stored one and returns early if none is stored; a non-null surface
     * replaces the stored one. The publish mode is then resolved as in startPublishing, and video
     * parameters are set from the parser only for mode 2.
     */
    public void startPreview(Surface surface) {
        MediaFoundationLiveStreamLegacy context = getLegacyContext();
        if (context == null) {
            return;
        }

        if (surface == null) {
            if (this.settings.previewSurface == null) {
                return;
            }
        } else {
            this.settings.previewSurface = surface;
        }

        LiveStreamSettings.setFourVideo(this.settings, context.liveStreamCore.streamParser.getIkFour());
        int linkPath = context.liveStreamCore.streamParser.getLinkPath();
        if (linkPath > 0) {
            LiveStreamSettings.setPublishMode(this.settings, SDKToolkit.getForceZegoAudio() ? 1 : linkPath);
        }

        IZegoSaber zegoWrapper = ZegoFactory.getZegoWrapper(-100);
        if (LiveStreamSettings.getPublishMode(this.settings) == 2) {
            zegoWrapper.setVideoParam(
                    context.liveStreamCore.streamParser.getWidth(),
                    context.liveStreamCore.streamParser.getHeight(),
                    context.liveStreamCore.streamParser.getBitrate(),
                    context.liveStreamCore.streamParser.getFps());
        }

        if (this.settings.previewSurface != null) {
            Log.i("MediaFoundation", "go zego!!");
            // The wrapper sequence matters: capture parameters, then the mix background, an
            // optional camera switch, initSDK, picture mode and four-video, then the view and
            // startPreview, and only after that mirror, beauty and the per-type parameters.
            zegoWrapper.setCaptureParams(
                    LiveStreamSettings.getWidth(this.settings),
                    LiveStreamSettings.getHeight(this.settings),
                    842094169,
                    1, 270);
            // The mix background ID is percent-decoded before being handed to the wrapper.
            String bgUrl = URLDecoder.decode(context.liveStreamCore.streamParser.getMixBackgroundImgId());
            zegoWrapper.setMixBGImg(bgUrl);

            // Any facing other than 1 triggers a camera switch before initSDK; the open-preview
            // command sets 1 beforehand, so it skips this.
            if (context.captureCore.videoQuality != 1) {
                zegoWrapper.switchCamera();
            }

            zegoWrapper.initSDK(LiveStreamSettings.getContext(this.settings), LiveStreamSettings.getPublishMode(this.settings));

            if (LiveStreamSettings.isSendPicture(this.settings)) {
                zegoWrapper.setSendPicture(LiveStreamSettings.isSendPicture(this.settings), LiveStreamSettings.getSendPicPath(this.settings), LiveStreamSettings.getSendPicPathHl(this.settings));
            }

            Log.e("MediaFoundation", "isFourVideo=" + LiveStreamSettings.isFourVideo(this.settings));
            zegoWrapper.setFourVideo(LiveStreamSettings.isFourVideo(this.settings));
            zegoWrapper.setPreviewView(this.settings.previewSurface);
            zegoWrapper.startPreview();
            Log.e("MediaFoundation", " zego mFrontMirror=" + LiveStreamSettings.isFrontMirror(this.settings));
            zegoWrapper.enableSendMirror(LiveStreamSettings.isFrontMirror(this.settings));
            zegoWrapper.enableBeauty(LiveStreamSettings.isBeautyEnabled(this.settings));
            // Beauty 2.0 is switched off in the wrapper before the per-type values from
            // captureCore are applied.
            zegoWrapper.setEnableBeauty20(false);
            HashMap<MediaFoundationLiveStream.LiveStreamBeautyFaceBeautyType, Double> beautyParams = context.captureCore.beautyFaceParams;
            HashMap<MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType, Double> reshapeParams = context.captureCore.reshapeParams;

            // This loop only logs; the next loop applies the same beauty entries.
            for (Map.Entry<MediaFoundationLiveStream.LiveStreamBeautyFaceBeautyType, Double> entry : beautyParams.entrySet()) {
                Log.e("BeautyFaceBeautyType = " + entry.getKey() + ", Value = " + entry.getValue());
            }

            for (Map.Entry<MediaFoundationLiveStream.LiveStreamBeautyFaceBeautyType, Double> entry : beautyParams.entrySet()) {
                // Each map key is sent as its integer value and each Double is narrowed to float;
                // reshape entries follow the same pattern below.
                this.setParamBeauty(entry.getKey().getIntValue(), (float) entry.getValue().doubleValue());
            }

            for (Map.Entry<MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType, Double> entry : reshapeParams.entrySet()) {
                this.setParamFaceReshape(entry.getKey().getIntValue(), (float) entry.getValue().doubleValue());
            }
        }

        // The stored beauty 2.0 flag is set to true on every call that gets past the surface
        // check.
        LiveStreamSettings.setBeauty20Enabled(this.settings, true);
    }

    /**
     * Uses the application context from SDKToolkit rather than the stored context, and runs the
     * global init and initSDK before logging into the long-time room, so it can be called before
     * any preview exists.
     */
    public static void loginLongTimeRoom(String roomId, int linkType) {
        ZegoFactory.globalInit(SDKToolkit.getApplicationContext());
        IZegoSaber context = ZegoFactory.getZegoWrapper(-100);
        context.initSDK(SDKToolkit.getApplicationContext(), linkType);
        context.loginToLongTimeRoom(roomId, (String) null, 2);
    }

    /**
     * Plain holder for this publisher's state. Access goes through static getters and setters that
     * take the instance, and each setter returns the value it just stored.
     */
    public static class LiveStreamSettings {
        public Surface previewSurface;
        /**
         * 0 until a positive link path is seen in startPreview or startPublishing; 1 and 2 select
         * different wrapper setup steps there.
         */
        public int publishMode;
        public boolean sendPicEnabled;
        public String sendPicPath;
        public String sendPicPathHl;
        public int width;
        public int height;
        public Context context;
        public String channelId;
        public String sessionId;
        public boolean beautyEnabled;
        public boolean beauty20Enabled;

        /**
         * Copied from the parser's four-video value in startPreview and passed to the wrapper
         * there.
         */
        public boolean fourVideo;
        public boolean vadEnabled;
        public boolean frontMirror;
        public String stickerPath;
        public boolean stickerEnabled;
        /**
         * No constructor value is set, so this starts as false; the field is public and can also
         * be assigned directly.
         */
        public boolean dspEnabled;

        public LiveStreamSettings() {
            this.previewSurface = null;
            this.publishMode = 0;
            this.sendPicEnabled = false;
            this.sendPicPath = null;
            this.sendPicPathHl = null;
            this.width = 0;
            this.height = 0;
            this.beautyEnabled = false;
            this.fourVideo = false;
            this.vadEnabled = false;
            // Mirroring defaults to on, so the first startPreview enables send mirroring unless
            // setFrontMirror(false) ran before it. Fields not set here (context, channelId,
            // sessionId, beauty20Enabled, dspEnabled) keep Java defaults of null or false.
            this.frontMirror = true;
            this.stickerPath = null;
            this.stickerEnabled = false;
        }

        /**
         * Null until setContext runs, which the outer constructor always does.
         */
        public static Context getContext(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.context;
        }

        public static boolean isFrontMirror(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.frontMirror;
        }

        public static boolean isBeautyEnabled(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.beautyEnabled;
        }

        /**
         * Null until startPublishing builds "#m-" plus the stream ID.
         */
        public static String getChannelId(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.channelId;
        }

        public static boolean isVadEnabled(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.vadEnabled;
        }

        /**
         * Null until startPublishing builds "s-" plus room ID, "-" and stream ID.
         */
        public static String getSessionId(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.sessionId;
        }

        public static String getStickerPath(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.stickerPath;
        }

        public static boolean isStickerEnabled(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.stickerEnabled;
        }

        public static boolean isDspEnabled(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.dspEnabled;
        }

        public static int getWidth(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.width;
        }

        public static int getHeight(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.height;
        }

        public static boolean isFourVideo(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.fourVideo;
        }

        public static int getPublishMode(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.publishMode;
        }

        public static boolean isSendPicture(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.sendPicEnabled;
        }

        public static String getSendPicPath(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.sendPicPath;
        }

        public static String getSendPicPathHl(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings) {
            return settings.sendPicPathHl;
        }

        /**
         * Like every setter here, this writes the field and returns the stored value, so a call
         * can be used inline.
         */
        public static boolean setFrontMirror(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, boolean flag) {
            settings.frontMirror = flag;
            return settings.frontMirror;
        }

        public static boolean setBeautyEnabled(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, boolean flag) {
            settings.beautyEnabled = flag;
            return settings.beautyEnabled;
        }

        public static boolean setBeauty20Enabled(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, boolean flag) {
            settings.beauty20Enabled = flag;
            return settings.beauty20Enabled;
        }

        public static boolean setStickerEnabled(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, boolean flag) {
            settings.stickerEnabled = flag;
            return settings.stickerEnabled;
        }

        public static boolean setFourVideo(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, boolean flag) {
            settings.fourVideo = flag;
            return settings.fourVideo;
        }

        public static boolean setSendPicture3(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, boolean flag) {
            settings.sendPicEnabled = flag;
            return settings.sendPicEnabled;
        }

        public static Context setContext(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, Context context1) {
            settings.context = context1;
            return settings.context;
        }

        public static String setSessionId(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, String s) {
            settings.sessionId = s;
            return settings.sessionId;
        }

        public static String setStickerPath(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, String s) {
            settings.stickerPath = s;
            return settings.stickerPath;
        }

        public static String setSendPicPath(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, String s) {
            settings.sendPicPath = s;
            return settings.sendPicPath;
        }

        public static String setSendPicPathHl(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, String s) {
            settings.sendPicPathHl = s;
            return settings.sendPicPathHl;
        }

        public static String setChannelId(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, String s) {
            settings.channelId = s;
            return settings.channelId;
        }

        public static int setHeight(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, int i) {
            settings.height = i;
            return settings.height;
        }

        public static int setPublishMode(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, int i) {
            settings.publishMode = i;
            return settings.publishMode;
        }

        public static int setWidth(MediaFoundationLiveStreamZegoImp.LiveStreamSettings settings, int i) {
            settings.width = i;
            return settings.width;
        }
    }
}
