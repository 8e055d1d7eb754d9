/*
 * Wraps one concrete live-stream backend, held in liveStream, behind the MediaFoundationLiveStream
 * interface, checking and recording every setting and command before passing it on to that
 * backend. Callers first register a pipeline through configLiveStreamPipeline; until then, config,
 * command, start and stop calls that pass the context check return NoPipelineError. Setting a push
 * URL runs appendCodecParams, detectStreamType, checkPushUrl and createLiveStreamImpl to pick and
 * build the backend. captureCore and liveStreamCore hold the shared state, and this object is
 * handed to the backend through initLegacyContext. A TextureView listener tracks the render
 * surface and resumes a preview requested too early, and a lifecycle listener stops the stream in
 * background and restarts it in foreground.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import torviNor.beauty.BeautyManager;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationConfig.LiveStreamType;
import com.wellara.mediafoundation.MediaFoundationConfig.ResultCode;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.wellara.mediafoundation.MediaFoundationSettings.SettingsType;
import com.wellara.mediafoundation.mediafoundation.Utils.LifecycleChangeListener;
import com.quavatro.meelivevideo.AuditUtils;
import com.quavatro.meelivevideo.CodecDetector;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import app.player.mediafoundation.LiveStreamWrapper;
import app.player.mediafoundation.MediaFoundationImpl;
import app.player.mediafoundation.RecordingLiveStream;
import app.player.video.AspectRatioUtils;
import app.player.video.CameraPreviewSize;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Only a weak reference to the LiveStreamWrapper is kept, so every public entry point that checks
 * contextRef returns an error, or MaxValue, once that wrapper has been garbage collected.
 */
public class MediaFoundationLiveStreamLegacy implements MediaFoundationLiveStream {

    /**
     * startLiveStream adds this listener to the shared LifecycleChangeListener and stopLiveStream
     * removes it. The add happens before startLiveStream's own checks, so the listener is already
     * registered even when start then returns an error.
     */
    public class LegacyLifecycleListener implements LifecycleChangeListener.Listener {
        /**
         * The listener list of LifecycleChangeListener holds this object, so the stream is reached
         * only weakly; each callback therefore checks get() for null before using it.
         */
        public WeakReference<MediaFoundationLiveStreamLegacy> legacyRef = null;

        public LegacyLifecycleListener(MediaFoundationLiveStreamLegacy legacy) {
            legacyRef = new WeakReference<MediaFoundationLiveStreamLegacy>(legacy);
        }

        // app进入后台回调
        @Override
        public void onBecameBackground() {
            Log.e("onBecameBackground()");
            // Only KronosStream, ZegoStream, RTMPStream and VideoRecorder are stopped here; types
            // such as KronosAudioOnly, ZegoAudioOnly, KronosVRLive and AudioRecorder keep running
            // while the app is in background.
            MediaFoundationLiveStreamLegacy legacy = legacyRef.get();
            if (legacy != null && legacy.liveStream != null) {
                if (legacy.liveStreamCore.streamType == MediaFoundationConfig.LiveStreamType.KronosStream ||
                        legacy.liveStreamCore.streamType == MediaFoundationConfig.LiveStreamType.ZegoStream ||
                        legacy.liveStreamCore.streamType == MediaFoundationConfig.LiveStreamType.RTMPStream ||
                        liveStreamCore.streamType == LiveStreamType.VideoRecorder) {

                    // The backend is stopped directly rather than through the wrapper's
                    // stopLiveStream, so reshapeEnabled stays true, previewEnabled is not cleared
                    // and this listener stays registered; onBecameForeground relies on all three
                    // to restart the stream.
                    legacy.liveStream.stopLiveStream();
                    Log.e("onBecameBackground mLiveStream.stopLiveStream()");
                }
            }
        }

        // app进入前台回调
        @Override
        public void onBecameForeground() {
            Log.e("onBecameForeground()");

            MediaFoundationLiveStreamLegacy legacy = legacyRef.get();
            if (legacy != null) {
                // If a preview was open, the old backend is discarded and a new one is built for
                // the current streamType. liveStream is set to null first, so createLiveStreamImpl
                // skips its reuse check and does not call stopLiveStream, which would remove this
                // listener.
                if (legacy.captureCore.previewEnabled && legacy.liveStream != null) {
                    legacy.liveStream = null;
                    // If no backend can be built for the current streamType, liveStream stays null
                    // and the method returns before the restart below.
                    MediaFoundationConfig.ResultCode ret = createLiveStreamImplFor(MediaFoundationLiveStreamLegacy.this);
                    if (ret != ResultCode.OK) {
                        Log.e("genHandler ret:" + ret);
                        return;
                    }
                    legacy.liveStream.initLegacyContext(legacy);
                    // The preview command goes straight to the new backend and skips the wrapper's
                    // performCommand bookkeeping, so previewEnabled keeps its earlier true value.
                    legacy.liveStream.performLiveStreamCommand(
                            LiveStreamSettingType.CommandCommonOpenCameraPreviewWithoutParam,
                            0, legacy.liveStreamCore.sessionObject);
                    Log.e("onBecameForeground CommandCommonOpenCameraPreviewWithoutParam");
                }
                if (legacy.liveStreamCore.streamType == MediaFoundationConfig.LiveStreamType.KronosStream ||
                        legacy.liveStreamCore.streamType == MediaFoundationConfig.LiveStreamType.ZegoStream ||
                        legacy.liveStreamCore.streamType == MediaFoundationConfig.LiveStreamType.RTMPStream ||
                        liveStreamCore.streamType == LiveStreamType.VideoRecorder) {

                    // reshapeEnabled is set true by startLiveStream and false by stopLiveStream,
                    // so a stream that was never started, or was stopped on purpose, is not
                    // restarted when the app returns to foreground.
                    if (legacy.liveStreamCore.reshapeEnabled && !liveStreamCore.autoPreviewDisabled) {
                        legacy.liveStream.startLiveStream();
                        Log.e("onBecameForeground mLiveStream.startLiveStream()");
                    }
                }
            }
        }
    }


    /**
     * Capture and view state. In this class cameraIndex and cameraFacing hold the surface width
     * and height. videoQuality holds the camera side, 0 for Back and 1 for Front, and is the key
     * for the cached preview size. mirrored marks a preview that is waiting for the surface.
     */
    public MediaFoundationLiveStreamBase.CaptureSettings captureCore = new MediaFoundationLiveStreamBase.CaptureSettings();
    /**
     * Session state: stream type, push URL and its parser, the pipeline with its sessionObject,
     * and flags such as started (recorder mode) and reshapeEnabled (stream started).
     */
    public MediaFoundationLiveStreamBase.StreamSession liveStreamCore = new MediaFoundationLiveStreamBase.StreamSession();

    /**
     * The active backend. It stays null until a push URL or the preview command creates one, so
     * every place that forwards to it checks it for null first.
     */
    public MediaFoundationLiveStreamBase liveStream;
    public WeakReference<LiveStreamWrapper> contextRef = null;

    /**
     * Created once in the constructor and registered and removed by startLiveStream and
     * stopLiveStream; removing it before adding it keeps at most one registration.
     */
    public LegacyLifecycleListener lifecycleListener = null;
    /**
     * In this class the FrameInfo fields hold the Zego credentials: timestamp is the app id, data
     * is the decoded secret bytes, label is the room id, and keyFrame is the test-environment
     * flag. checkPushUrl treats a timestamp of -1 or null data as missing.
     */
    public MediaFoundationLiveStreamBase.FrameInfo zegoAuth = new MediaFoundationLiveStreamBase.FrameInfo();

    /**
     * The app context and user id come from the MediaFoundationImpl singleton. The singleton must
     * already be set up and its context must be an Application, or the cast further down throws
     * ClassCastException.
     */
    public MediaFoundationLiveStreamLegacy(LiveStreamWrapper context) {
        this.contextRef = new WeakReference<LiveStreamWrapper>(context);

        MediaFoundationImpl mediaFoundationImpl =  (MediaFoundationImpl) MediaFoundation.getInstance("");

        this.liveStreamCore.context = mediaFoundationImpl.getAppContext();
        this.liveStreamCore.sessionId = mediaFoundationImpl.getAppUserId();
        SDKToolkit.setUID(liveStreamCore.sessionId);
        SDKToolkit.setApplicationContext(liveStreamCore.context);
        this.captureCore.beautyManager = new BeautyManager(liveStreamCore.context);
        // Only one TextureView is created per instance. It is moved between containers by the
        // render-window config and reports surface changes through textureListener.
        this.captureCore.textureView = new TextureView(liveStreamCore.context);
        this.captureCore.textureView.setSurfaceTextureListener(textureListener);
        // Every effect flag with an index below MaxValue's int value starts as true, so
        // effectFlags must be at least that long. Later ConfigCommonBeautyEffectFlagWithStruct
        // calls turn individual flags off.
        for (int i = 0; i < MediaFoundationLiveStream.LiveStreamBeautyEffectType.MaxValue.getIntValue(); i++) {
            this.captureCore.effectFlags[i] = true; // 默认对于不同机型有支持范围
        }
        Application applicationContext = (Application)liveStreamCore.context;
        // register is called with the Application on every construction, so several instances
        // share one LifecycleChangeListener. Each instance adds its own listener only when it
        // starts streaming.
        LifecycleChangeListener.register(applicationContext);
        lifecycleListener = new LegacyLifecycleListener(this);
    }

    /**
     * Keeps captureCore.surface and its size in step with the TextureView and forwards each change
     * to the backend if one exists.
     */
    public TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            Log.e("livestream onSurfaceTextureAvailable surface :"+ surfaceTexture + ",width:" + width + ",height:" + height);

            // The Surface wraps the TextureView's SurfaceTexture. It is stored in
            // captureCore.surface and released in onSurfaceTextureDestroyed, but only when a view
            // container is set.
            Surface surface = new Surface(surfaceTexture);
            // performCommand's preview case needs a non-null surface with both values above zero.
            // A surface reported here as 1080 by 1920 satisfies it; a size of 0 makes that case
            // defer the preview.
            captureCore.cameraIndex = width;
            captureCore.cameraFacing = height;
            if (liveStream != null)
                liveStream.updateSurface(surface);

            captureCore.surface = surface;

            // 获取缓存的宽高
            int [] ret = CameraPreviewSize.getCachedPreviewSize(captureCore.videoQuality);
            // The cached size is used as element 1 for videoWidth and element 0 for videoHeight,
            // the same order as every other layoutPreview call in this class. A missing size also
            // skips the pending preview start below.
            if (ret == null || ret.length != 2) {
                Log.e("getCapWidthAndHeight fail");
                return;
            }

            if (liveStream != null) {
                liveStream.updateSurface(captureCore.surface);
            }

            layoutPreview(ret[1], ret[0], captureCore.previewRenderMode);

            // a preview requested before the TextureView was ready is started now
            if (captureCore.mirrored) {
                // The flag is cleared before the command is issued. If the surface is still not
                // usable, case 30 sets it again and the next onSurfaceTextureAvailable retries.
                captureCore.mirrored = false;
                Log.e("padding startPreview");
                // This goes through the public performLiveStreamCommand, so the context, pipeline
                // and command-group checks apply, and the command then reaches the backend.
                performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonOpenCameraPreviewWithoutParam, 0, liveStreamCore.sessionObject);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning false tells TextureView not to release the SurfaceTexture itself. Only the
            // wrapping Surface made in onSurfaceTextureAvailable is released here.
            Log.e("livestream onSurfaceTextureDestroyed surface:" + surfaceTexture);

            // Without a view container the surface in captureCore may have come from the Object[]
            // render-window config, and it is left untouched.
            if (captureCore.viewContainer == null) {
                return false;
            }

            Surface surface = captureCore.surface;

            if (surface != null) {
                surface.release();
                captureCore.surface = null;
                Log.e("livestream onSurfaceTextureDestroyed surface release");
            }

            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            Log.e("livestream onSurfaceTextureSizeChanged width: " + width + ",height: " + height);
            // The same width and height fields are read by case 30's readiness test and by the
            // Object[] render-window config when it decides whether to call updateSurfaceWH.
            captureCore.cameraIndex = width;
            captureCore.cameraFacing = height;
            if (liveStream != null) {
                liveStream.updateSurfaceWH(width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    /**
     * Device codec flags are added only to network URLs. VideoRecorder sessions and paths
     * containing "sdcard" or "storage" are returned unchanged. url must not be null;
     * configLiveStreamParam rejects null values before reaching parseConfigParam.
     */
    public final String appendCodecParams(String url){
        if(liveStreamCore.streamType != LiveStreamType.VideoRecorder && !url.contains("sdcard") && !url.contains("storage")) {
            //硬编能力
            if (AdaptConfigMgr.getInstance().getHwHevcEnc()!=1) {//简单判断
                url = url.replace("&enableHevc=1","");
                Log.e("" + url);
            }

            CodecDetector mCp = new CodecDetector();
            int h265_enc = mCp.getHW265encflag();
            int h265_dec = mCp.getHW265decflag();
            // With an encoder flag of 1 and a decoder flag of 0, a URL ending in "?a=1" becomes
            // "?a=1&ikenc265=1&ikdec265=0", and the encoded device string is then added to the
            // end.
            url += "&ikenc265=" + h265_enc;
            url += "&ikdec265=" + h265_dec;

            // For MANUFACTURER "abc" and MODEL "P 7" the joined text is "abcP 7", which urlEncode
            // turns into "abcP+7".
            String encoderMode = Build.MANUFACTURER + Build.MODEL;
            url += "" + urlEncode(encoderMode);
        }

        return url;
    }

    /**
     * Returns "" for null or empty input and for any encoding exception, so callers cannot tell a
     * failed encoding from an empty value.
     */
    public static String urlEncode(String value) {
        if(value == null || value.equals("")){
            return "";
        }
        String encodeValue = "";
        try {
            // The value goes through getBytes with the platform default charset and is read back
            // as UTF-8; on Android the default is UTF-8, so the text is unchanged. URLEncoder then
            // applies form encoding, which turns spaces into '+'.
            String oriValue = new String(value.getBytes(), "UTF-8");
            encodeValue = URLEncoder.encode(oriValue, "UTF-8");
        }catch(Exception e){
            e.printStackTrace();
        }
        return  encodeValue;
    }

    /**
     * Runs the shared checks in this order: live context, session, registered pipeline, then
     * command group; only after all of them does it hand over to performCommand. paramType must
     * not be null, since getIntValue is called on it directly.
     */
    @Override
    public MediaFoundationConfig.ResultCode performLiveStreamCommand(LiveStreamSettingType paramType, Object paramValue, Object functorObject) {
        if (contextRef == null || contextRef.get() == null) {
            return ResultCode.GenericError;
        }

        if (liveStreamCore == null) {
            Log.e("GenericError mLiveStreamCore is null");
            return ResultCode.GenericError;
        }
        if (liveStreamCore.pipeline == null) {
            Log.e("NoPipelineError pipeline is null");
            return ResultCode.NoPipelineError;
        }

        // The thousands digit of the type value picks the group. For 12034: 12034 % 10000 = 2034
        // and 2034 / 1000 = 2, so it is accepted as a command; 1034 gives 1 and is rejected here,
        // but configLiveStreamParam accepts it.
        int group = paramType.getIntValue() % 10000 / 1000;
        if (group != 2) {
            Log.e("CommandTypeMismatch paramType=" + paramType);
            return ResultCode.CommandTypeMismatch;
        }

        ResultCode ret = performCommand(paramType, paramValue, functorObject);
        return ret;
    }

    /**
     * Same checks as performLiveStreamCommand, and in addition null type or value gives
     * ParameterInvalid. Group 1 is required, so a value of 1500 passes (1500 % 10000 / 1000 = 1).
     */
    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamParam(LiveStreamSettingType paramType, Object paramValue) {
        if (contextRef == null || contextRef.get() == null) {
            Log.e("configLiveStreamParam mLiveStreamContext is null");
            return ResultCode.GenericError;
        }

        if (liveStreamCore == null) {
            Log.e("GenericError mLiveStreamCore is null");
            return ResultCode.GenericError;
        }
        if (liveStreamCore.pipeline == null) {
            Log.e("NoPipelineError pipeline is null");
            return ResultCode.NoPipelineError;
        }

        if (paramType == null || paramValue == null) {
            Log.e("ParameterInvalid paramType=" + paramType + ",value=" + paramValue);
            return ResultCode.ParameterInvalid;
        }

        int group = paramType.getIntValue() % 10000 / 1000;
        if (group != 1) {
            Log.e("ConfigTypeMismatch paramType=" + paramType.getIntValue());
            return ResultCode.ConfigTypeMismatch;
        }

        ResultCode ret = parseConfigParam(paramType, paramValue);

        return ret;
    }

    /**
     * Each case checks the value's runtime type, stores it in captureCore or liveStreamCore and,
     * where a backend exists, applies it at once. If ret is still OK after the switch, the same
     * pair is passed to the backend and its result is returned. Types with no case, and the cases
     * that only log, are therefore forwarded as they are.
     */
    public final ResultCode parseConfigParam(LiveStreamSettingType paramType, Object paramValue) {
        Log.e("parseConfigParam paramType=" + paramType);
        ResultCode ret = ResultCode.OK;

        switch (paramType) {
            // 耳返开关
            case ConfigCommonWiredEarphoneMonitorWithBoolean:
                Log.e("Android not Support:" + paramType);
                break;
            // Back maps to videoQuality 0 and Front to 1. That value is the key for
            // getCachedPreviewSize and is flipped by the switch-camera command.
            case ConfigCommonCameraTypeWithEnumValue: {
                if (!(paramValue instanceof LiveStreamCameraType)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                LiveStreamCameraType cameraType = (LiveStreamCameraType)paramValue;
                switch (cameraType) {
                    case Back:
                        captureCore.videoQuality = 0;
                        break;
                    case Front:
                        captureCore.videoQuality = 1;
                        break;
                    default:
                        ret = ResultCode.ParameterInvalid;
                        break;
                }
            } break;
            // 设置视频渲染窗口
            case ConfigCommonVideoRenderWindowWithTextureView: {
                // The container change runs on the container's UI thread. The TextureView is first
                // removed from its old parent, because a View with a parent cannot be added again,
                // and is then put at index 0 so it draws beneath the container's other children.
                if (paramValue instanceof ViewGroup) {
                    captureCore.viewContainer = (ViewGroup)paramValue;
                    //放入TextureView
                    captureCore.viewContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            captureCore.viewContainer.removeAllViews();
                            ViewGroup textureGroupAgain = (ViewGroup)captureCore.textureView.getParent();
                            if (textureGroupAgain != null) {
                                textureGroupAgain.removeView(captureCore.textureView);
                            }
                            captureCore.viewContainer.addView(captureCore.textureView, 0);
                            Log.e("user set viewGroup:" + captureCore.viewContainer + ",textureView:" + captureCore.textureView);
                        }
                    });
                } else if (paramValue instanceof Object[]) {
                    // This form carries {Surface, Integer width, Integer height}. Elements of
                    // other types throw ClassCastException, and null Integers throw
                    // NullPointerException on unboxing, instead of returning an error code.
                    Object[] surInfo = (Object[]) paramValue;
                    if (surInfo.length != 3) {
                        ret = ResultCode.ParameterTypeMismatch;
                        Log.e("ParameterTypeMismatch,surInfo.len=" + surInfo.length);
                        break;
                    }

                    // The backend is told only about values that differ from the stored ones, and
                    // only if a surface was already stored. The first surface given through this
                    // path is just recorded, and the backend picks it up later through
                    // initLegacyContext.
                    if (liveStream != null && captureCore.surface != null) {
                        if (!captureCore.surface.equals((Surface)surInfo[0]))
                            liveStream.updateSurface((Surface)surInfo[0]);
                        if (captureCore.cameraIndex != (Integer)surInfo[1] || captureCore.cameraFacing != (Integer)surInfo[2]) {
                            liveStream.updateSurfaceWH((Integer)surInfo[1], (Integer)surInfo[2]);
                        }
                    }
                    captureCore.surface = (Surface)surInfo[0];
                    captureCore.cameraIndex = (Integer)surInfo[1];
                    captureCore.cameraFacing = (Integer)surInfo[2];
                } else {
                    ret = ResultCode.ParameterTypeMismatch;
                    Log.e("ParameterTypeMismatch,paramType=" + paramType);
                    break;
                }
            } break;
            // The removal is posted like the insertion, so it runs after an insertion that was
            // posted earlier. captureCore.viewContainer stays set, so onSurfaceTextureDestroyed
            // still releases the surface.
            case CommandCommonRemoveVideoRenderWindowFromContainerWithoutParam: {
                if (captureCore.viewContainer == null) {
                    ret = ResultCode.GenericError;
                    Log.e("mCaptureCore.viewGroup is null");
                    break;
                }
                captureCore.viewContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        captureCore.viewContainer.removeView(captureCore.textureView);
                    }
                });
            } break;
            // Only the view's visibility changes. The surface and the backend are untouched, and
            // the setting is still forwarded to the backend.
            case CommandCommonHideVideoRenderWindowWithoutParam: {
                captureCore.textureView.setVisibility(View.GONE);
            } break;
            // 重新排布视频渲染窗口
            case CommandCommonRefreshVideoRenderWindowLayoutWithoutParam: {
                // 获取缓存的宽高
                int [] prew = CameraPreviewSize.getCachedPreviewSize(captureCore.videoQuality);
                // A missing cached size returns GenericError here. The render-mode case, by
                // contrast, leaves the result OK when it cannot find one.
                if (prew == null) {
                    ret = ResultCode.GenericError;
                    Log.e("getCapWidthAndHeight fail ");
                    break;
                }
                layoutPreview(prew[1], prew[0], captureCore.previewRenderMode);
            } break;

            // 设置推流地址并创建推流会话
            case ConfigCommonLiveStreamPushURLWithString: {
                // The push URL sets off the whole backend setup: codec flags are added, the stream
                // type is checked against the URL, Zego credentials are resolved, the backend is
                // built if needed, and the audio-only flag is applied.
                if (!(paramValue instanceof String)) {
                    Log.e("ParameterTypeMismatch paramType=" + paramType);
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }
                String origPushUrl = (String) paramValue;
                Log.e("user set url:" + origPushUrl);
                String url = appendCodecParams(origPushUrl);

                // faceStickerEnabled serves as the rebuild flag for createLiveStreamImpl. It is
                // false when a URL was already set and detectStreamType still gives the current
                // type, so the existing backend is kept; otherwise it is true and the backend is
                // stopped and replaced. Detection here still uses the parser from the previous
                // URL, because parseUrl runs two lines later.
                if (liveStreamCore.publishUrl != null && liveStreamCore.streamType == detectStreamType(url)) {
                    liveStreamCore.faceStickerEnabled = false;
                } else {
                    liveStreamCore.faceStickerEnabled = true;
                }
                liveStreamCore.publishUrl = url;
                // The parser result feeds detectStreamType, checkPushUrl and the Zego app-info
                // call, so it must be updated before checkPushUrl runs.
                liveStreamCore.streamParser = SDKToolkit.parseUrl(url, liveStreamCore.streamParser);
                // checkPushUrl can reject the URL against a provider type set earlier, and then
                // sets streamType to the type detected from the URL. createLiveStreamImpl switches
                // on streamType, so this order is required.
                ret = checkPushUrl(url);
                if (ret != ResultCode.OK) {
                    Log.e("checkProvider ret:" + ret);
                    break;
                }
                // Building the backend can fail only when streamType is not a concrete stream
                // kind. The URL has already been stored in publishUrl by then.
                ret = createLiveStreamImpl();
                if (ret != ResultCode.OK) {
                    Log.e("genHandler ret:" + ret);
                    break;
                }
                ret = applyAudioOnlyFlag(url);
                if (ret != ResultCode.OK) {
                    Log.e("fillParamByUrl ret:" + ret);
                    break;
                }
            }
            break;

            // The mirror mode is only stored here; the backend receives it through the forwarding
            // step after the switch.
            case ConfigCommonLiveStreamMirrorModeWithEnumValue: {
                if (!(paramValue instanceof LiveStreamCameraCaptureMirrorMode)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }
                liveStreamCore.mirrorMode = (LiveStreamCameraCaptureMirrorMode)paramValue;
            } break;

            case ConfigCommonPreviewRenderModeWithEnumValue: {
                if (!(paramValue instanceof LiveStreamPreviewRenderMode)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    Log.e("ConfigTypeMismatch type=" + paramType);
                    break;
                }
                // The new mode is stored first. If no cached preview size exists, the case ends
                // with OK, so the mode is still forwarded but the view keeps its old layout.
                captureCore.previewRenderMode = (LiveStreamPreviewRenderMode)paramValue;

                int [] ret2 = CameraPreviewSize.getCachedPreviewSize(captureCore.videoQuality);
                if (ret2 == null || ret2.length != 2) {
                    Log.e("getCapWidthAndHeight fail paramType=" + paramType);
                    break;
                }

                layoutPreview(ret2[1], ret2[0], captureCore.previewRenderMode);
                Log.e("previewRenderMode = " + captureCore.previewRenderMode);
            } break;
            case ConfigCommonLiveStreamTypeWithEnumValue: {
                if (!(paramValue instanceof LiveStreamType)) {
                    Log.e("ParameterTypeMismatch paramType=" + paramType);
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }
                // Provider values such as ZegoProvider or KronosProvider are accepted here.
                // checkPushUrl and checkProvider later use them only as limits on the type
                // detected from the URL, and then overwrite them.
                liveStreamCore.streamType = (LiveStreamType)paramValue;
            } break;

            case ConfigAVRecorderSplicingVideoModeFlagWithBoolean: {
                if (!(paramValue instanceof Boolean)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    Log.e("ConfigTypeMismatch paramType:" + paramType);
                    break;
                }

                // started marks recorder mode. When it is true, startLiveStream needs no push URL
                // and case 30 builds a RecordingLiveStream. Setting it to false leaves streamType
                // as it was.
                liveStreamCore.started = (Boolean)paramValue;
                if (liveStreamCore.started)
                {
                    liveStreamCore.streamType = LiveStreamType.VideoRecorder;
                }
            }
            break;
            case ConfigCommonMockVideoSourceUsePictureWithStruct: {
                if (!(paramValue instanceof Object[])) {
                    Log.e("ConfigTypeMismatch,type:" + paramType);
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                // Exactly three elements, a Boolean followed by two Strings, are stored in
                // beautyEnabled, effectPath and audioPath. Other element types throw
                // ClassCastException.
                Object[] picSource = (Object[]) paramValue;
                if (picSource.length != 3) {
                    Log.e("ConfigTypeMismatch,picSource.length:" + picSource.length);
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                liveStreamCore.beautyEnabled = (Boolean) picSource[0];
                liveStreamCore.effectPath = (String) picSource[1];
                liveStreamCore.audioPath = (String) picSource[2];
                Log.e("" + liveStreamCore.beautyEnabled);
                Log.e("streamPicture:" + liveStreamCore.effectPath);
                Log.e("profilePicture:" + liveStreamCore.audioPath);
            }
            break;
            case ConfigCommonAudioCaptureMuteFlagWithBoolean: {
                if (!(paramValue instanceof Boolean)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                // liveStreamCore.sending holds the mute flag given here. It is applied to the
                // backend at once when one exists, and forwarded again after the switch.
                liveStreamCore.sending = (Boolean) paramValue;
                if (liveStream != null) {
                    liveStream.setAudioMute((Boolean) paramValue);
                }
            } break;

            case ConfigCommonBeautyEngineVersionWithString: {
                if (!(paramValue instanceof String)) {
                    Log.e("MediaFoundation", "ConfigTypeMismatch, configType=" + paramType);
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }
                // The version string is kept in captureCore.resourcePath and passed to the
                // BeautyManager whether or not a backend exists yet.
                captureCore.resourcePath = (String) paramValue;
                captureCore.beautyManager.setEngineVersion(captureCore.resourcePath);
            } break;
            case ConfigCommonBeautyLoadStickerResourceWithString: {
                if (!(paramValue instanceof String)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    Log.e("ConfigTypeMismatch:"+ paramType);
                    break;
                }

                // The sticker path is kept in captureCore.musicPath. The current-sticker query in
                // performCommand returns this same field.
                captureCore.musicPath = (String) paramValue;
                if (liveStream != null) {
                    liveStream.setSticker(captureCore.musicPath);
                }
            } break;
            case ConfigCommonBeautyLoadFilterResourceWithString: {
                if (!(paramValue instanceof String)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                // The filter path is kept in captureCore.stickerPath and sent to the backend with
                // resource kind 3.
                captureCore.stickerPath = (String) paramValue;
                if (liveStream != null) {
                    liveStream.loadResourcePath(3, captureCore.stickerPath);
                }
            } break;

            case ConfigCommonBeautyEffectFlagWithStruct: {
                if (!(paramValue instanceof Object[])) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                Object[] enableArray = (Object[]) paramValue;
                // At least two elements are needed; any after the second are ignored. Element 0
                // chooses the effect and element 1 the on/off value.
                if (enableArray.length < 2) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                if (!(enableArray[0] instanceof LiveStreamBeautyEffectType)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                if (!(enableArray[1] instanceof Boolean)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                // Flags change only while a backend exists, so a switch sent before the backend is
                // built has no effect. Detect and FaceReshape share one switch: {FaceReshape,
                // false} sets both flags false and calls enableFaceSticker(false). Other effect
                // types change no flag here and are only forwarded.
                if ((LiveStreamBeautyEffectType)enableArray[0] == LiveStreamBeautyEffectType.FaceBeauty) {
                    if (liveStream != null) {
                        captureCore.effectFlags[LiveStreamBeautyEffectType.FaceBeauty.getIntValue()] = (Boolean) enableArray[1];
                        liveStream.enableBeauty((Boolean) enableArray[1]);
                    }
                }
                else if ((LiveStreamBeautyEffectType)enableArray[0] == LiveStreamBeautyEffectType.Sticker) {
                    if (liveStream != null) {
                        captureCore.effectFlags[LiveStreamBeautyEffectType.Sticker.getIntValue()] = (Boolean) enableArray[1];
                        liveStream.enableSticker((Boolean)enableArray[1]);
                    }
                }
                else if ((LiveStreamBeautyEffectType)enableArray[0] == LiveStreamBeautyEffectType.Detect ||
                        (LiveStreamBeautyEffectType)enableArray[0] == LiveStreamBeautyEffectType.FaceReshape) {
                    if (liveStream != null) {
                        captureCore.effectFlags[LiveStreamBeautyEffectType.Detect.getIntValue()] = (Boolean)enableArray[1];
                        captureCore.effectFlags[LiveStreamBeautyEffectType.FaceReshape.getIntValue()] = (Boolean)enableArray[1];
                        liveStream.enableFaceSticker((Boolean)enableArray[1]);
                    }
                }
            } break;
            case ConfigCommonBeautyFaceBeautyWithStruct: {
                if (!(paramValue instanceof Object[])) {
                    Log.e("MediaFoundation", "ConfigTypeMismatch, configType=" + paramType);
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                // The value must be a Double; a Float such as 0.5f gives ConfigTypeMismatch. The
                // strength is always recorded in beautyFaceParams, and is pushed as a float only
                // when a backend exists.
                Object[] curStrength = (Object[]) paramValue;
                if (curStrength.length != 2) {
                    Log.e("MediaFoundation", "ConfigTypeMismatch,picSource.length:" + curStrength.length);
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                if (!(curStrength[0] instanceof LiveStreamBeautyFaceBeautyType)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }
                LiveStreamBeautyFaceBeautyType tag = (LiveStreamBeautyFaceBeautyType) curStrength[0];
                if (!(curStrength[1] instanceof Double)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }
                Double tagDouble = (Double) curStrength[1];
                captureCore.beautyFaceParams.put(tag, tagDouble);
                if (liveStream != null) {
                    Log.e("MediaFoundation", "faceBeautyParams: " + tagDouble);
                    liveStream.setParamBeauty(tag.getIntValue(), tagDouble.floatValue());
                }
            } break;
            case ConfigCommonBeautyFaceReshapeWithStruct: {
                if (!(paramValue instanceof Object[])) {
                    ret = ResultCode.ConfigTypeMismatch;
                    Log.e("MediaFoundation", "ConfigTypeMismatch, configType=" + paramType);
                    break;
                }

                // Same shape and rules as the face-beauty case, but recorded in reshapeParams and
                // sent through setParamFaceReshape.
                Object[] picSource = (Object[]) paramValue;
                if (picSource.length != 2) {
                    Log.e("MediaFoundation", "ConfigTypeMismatch,picSource.length:" + picSource.length);
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                if (!(picSource[0] instanceof LiveStreamBeautyFaceReshapeType)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }
                LiveStreamBeautyFaceReshapeType tag = (LiveStreamBeautyFaceReshapeType) picSource[0];
                if (!(picSource[1] instanceof Double)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }
                Double tagDouble = (Double) picSource[1];
                captureCore.reshapeParams.put(tag, tagDouble);
                if (liveStream != null)
                    liveStream.setParamFaceReshape(tag.getIntValue(), tagDouble.floatValue());
            } break;
            case ConfigCommonHumanVoiceReverbTypeWithEnumValue: {
                if (!(paramValue instanceof LiveStreamHumanVoiceReverbType)) {
                    Log.e("ConfigTypeMismatch type:" + paramType);
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                // The reverb type is only stored here and reaches the backend through the
                // forwarding step.
                liveStreamCore.reverbType = (LiveStreamHumanVoiceReverbType)paramValue;
            } break;

            case ConfigZegoAppIdWithLong:
                if (!(paramValue instanceof Long)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                // Only a Long is accepted, so an Integer app id gives ConfigTypeMismatch.
                // checkPushUrl treats -1 in this field as no app id.
                zegoAuth.timestamp = (Long)paramValue;
                break;
            case ConfigZegoAppSecretWithString:
                if (!(paramValue instanceof String)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                // The string is Base64-decoded into bytes. Malformed input makes
                // android.util.Base64.decode throw IllegalArgumentException instead of returning
                // an error code.
                zegoAuth.data = Base64.decode((String)paramValue, android.util.Base64.DEFAULT);
                break;
            case ConfigZegoPersistenceRoomIDWithString:
                if (!(paramValue instanceof String)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                zegoAuth.label = (String)paramValue;
                break;

            case ConfigCommonCameraAntiShakeFlagWithBoolean:
                Log.e("Android not Support:"+ paramType);
                break;
            case ConfigCommonBeautyHalfMirrorFlagWithBoolean:
                Log.e("Android not Support:" + paramType);
                break;
            default:
                break;
        }
        // Forwarding happens only when the local step succeeded. For the push-URL case liveStream
        // may just have been created, so the URL goes to the new backend.
        if (ret == ResultCode.OK) {
            if (liveStream != null) {
                ret = liveStream.configLiveStreamParam(paramType, paramValue);
            }
        }
        return ret;
    }

    /**
     * Returns MaxValue instead of the stored type once the wrapper is gone; no pipeline is needed.
     */
    @Override
    public MediaFoundationConfig.LiveStreamType liveStreamType() {
        if (contextRef == null || contextRef.get() == null) {
            return LiveStreamType.MaxValue;
        }

        return liveStreamCore.streamType;
    }

    /**
     * Must be called before any config, command, start or stop call. cusObj may be null; it
     * becomes sessionObject and is passed back with every pipeline event and every preview command
     * issued here.
     */
    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamPipeline(MediaFoundationLiveStream.Pipeline mLSPipeline, Object cusObj) {
        if (contextRef == null || contextRef.get() == null) {
            return ResultCode.GenericError;
        }

        if (mLSPipeline == null) {
            Log.e("ParameterInvalid pipeline=" + mLSPipeline + ",userData=" + cusObj);
            return ResultCode.ParameterInvalid;
        }

        liveStreamCore.pipeline = mLSPipeline;
        liveStreamCore.sessionObject = cusObj;
        return ResultCode.OK;
    }

    // 前置命令处理入口，按命令枚举的序号分派
    public final MediaFoundationConfig.ResultCode performCommand(LiveStreamSettingType paramType, Object paramValue, Object functorObject) {
        // Cases match by the enum constant's position in LiveStreamSettingType, so inserting or
        // reordering constants changes which branch runs. A case that leaves ret as OK falls
        // through to the forwarding at the end, so most commands are both handled here and passed
        // to the backend.
        ResultCode ret = ResultCode.OK;

        switch (paramType.ordinal()) {
            // 启动预览
            case 30: {
                // With no backend: outside recorder mode the pipeline is asked for a push URL, and
                // its handler can build liveStream by setting one through configLiveStreamParam;
                // if it does not, a Kronos backend is made as the default. In recorder mode a
                // RecordingLiveStream is made and the stream type is set to VideoRecorder.
                if (liveStream == null) {
                    if (!liveStreamCore.started) {
                        Log.e("mLiveStream is null cmdType:" + paramType);
                        liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.sessionObject, LiveStreamSettingType.EventCommonRequireStreamPushURL,0);
                        if (liveStream == null) {
                            Log.e("mLiveStream is null cmdType:" + paramType + "new defualt MediaFoundationLiveStreamKronosImp()");
                            liveStream = new MediaFoundationLiveStreamKronosImp();
                            liveStreamCore.streamType = MediaFoundationConfig.LiveStreamType.KronosStream;
                            captureCore.beautyManager.bindLiveStream(liveStream);
                        }
                    }
                    else {
                        liveStream = new RecordingLiveStream();
                        liveStreamCore.streamParser = SDKToolkit.parseUrl("", liveStreamCore.streamParser);
                        liveStreamCore.streamType = LiveStreamType.VideoRecorder;
                    }
                }

                // The pipeline gets one chance to supply a container or surface through
                // EventCommonRequireStreamSurface; if both are still null afterwards, the command
                // fails.
                if (captureCore.viewContainer == null && captureCore.surface == null) {
                    liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.sessionObject, LiveStreamSettingType.EventCommonRequireStreamSurface, 0);

                    if (captureCore.viewContainer == null && captureCore.surface == null) {
                        Log.e("GenericError viewGroup or Surface is null");
                        ret = ResultCode.GenericError;
                        break;
                    }
                }

                // While the surface is missing or has a zero size, the request is parked in
                // mirrored and OK is returned at once without forwarding.
                // onSurfaceTextureAvailable then issues the command again.
                if (captureCore.surface == null || captureCore.cameraIndex <= 0 || captureCore.cameraFacing <= 0) {
                    captureCore.mirrored = true;
                    Log.e("TextureView is not ready!");
                    return ResultCode.OK;
                }

                // previewEnabled is read by onBecameForeground, by startLiveStream to avoid
                // opening the preview twice, and by the state query below.
                captureCore.previewEnabled = true;
                liveStream.initLegacyContext(this);
            } break;
            // 停止视频采集
            case 31: {
                // Needs a backend. It clears previewEnabled, so a later startLiveStream opens the
                // preview again.
                if (liveStream == null) {
                    ret = ResultCode.GenericError;
                    break;
                }
                captureCore.previewEnabled = false;
            } break;
            // 切换前后摄像头
            case 42: {
                // Flips the camera side: 1 becomes 0, and any other value becomes 1. The new value
                // selects which cached preview size is used for later layouts.
                if (liveStream == null) {
                    ret = ResultCode.GenericError;
                    break;
                }

                if (captureCore.videoQuality == 1) {
                    captureCore.videoQuality = 0;
                }
                else {
                    captureCore.videoQuality = 1;
                }
            } break;
            // 闪光灯开关
            case 44:
            {
                // The value must be a Boolean. It is applied through enableTorch and, since ret
                // stays OK, the command is forwarded to the backend as well.
                if (!(paramValue instanceof Boolean))
                {
                    ret = ResultCode.CommandTypeMismatch;
                    break;
                }

                if (liveStream != null)
                    liveStream.enableTorch((Boolean)paramValue);
            }
            break;
            // Only logged, with ret left OK, so the command still reaches the backend when one
            // exists.
            case 34:
                Log.e("Android not Support");
                break;
            // 切换推流实现并重新开始推流
            case 43: {
                // Expects {String url, LiveStreamType}. checkProvider limits the detected type and
                // stores URL and type. The old stream is stopped through the wrapper's
                // stopLiveStream, which also removes the lifecycle listener and clears
                // previewEnabled, and liveStream is set to null so a fresh backend is built.
                if (!(paramValue instanceof Object[])) {
                    ret = ResultCode.CommandTypeMismatch;
                    break;
                }

                Object[] rawObj = (Object[]) paramValue;
                if (rawObj.length != 2) {
                    ret = ResultCode.CommandTypeMismatch;
                    break;
                }

                String url = (String) rawObj[0];
                ret = checkProvider((LiveStreamType) rawObj[1], url);
                if (ret != ResultCode.OK) {
                    break;
                }
                stopLiveStream();
                liveStream = null;

                ret = createLiveStreamImpl();
                if (ret != ResultCode.OK) {
                    Log.e("genHandler ret:" + ret);
                    break;
                }
                ret = applyAudioOnlyFlag(url);
                if (ret != ResultCode.OK) {
                    Log.e("fillParamByUrl ret:" + ret);
                    break;
                }
                liveStream.initLegacyContext(this);

                // Preview and start go straight to the new backend, not through the wrapper's
                // startLiveStream, so the lifecycle listener is not added again and reshapeEnabled
                // stays false. The result of startLiveStream becomes ret, and if it is OK the
                // command is also forwarded.
                liveStream.performLiveStreamCommand(LiveStreamSettingType.CommandCommonOpenCameraPreviewWithoutParam, 0, functorObject);
                ret = liveStream.startLiveStream();
            } break;
            // get real time voice power value
            case 57: {
                // Query commands follow one pattern: check for a backend, check the callback's
                // declared type, then call the callback with the value and functorObject. The
                // callback's own result is only logged; the command result stays OK and is
                // forwarded.
                if (liveStream == null) {
                    ret = ResultCode.GenericError;
                    Log.e("mLiveStream is null");
                    break;
                }

                // The callback's own class must directly implement MediaFoundationBiFunction with
                // exactly these type arguments, for example an anonymous class written with
                // <Integer, Object, ResultCode>. A class that gets the interface only from a
                // superclass does not pass, because getGenericInterfaces lists only directly
                // implemented interfaces.
                if (!hasCallbackType(paramValue,"<java.lang.Integer, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
                {
                    ret = ResultCode.ParameterTypeMismatch;
                    Log.e("checkAttachmentTypes ParameterTypeMismatch " + paramType);
                    break;
                }

                ResultCode ret2 = ((MediaFoundationBiFunction<Integer, Object, ResultCode>)paramValue).apply(liveStream.getVoicePower(), functorObject);
                if (ret2 != ResultCode.OK) {
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                }
            } break;
            // 参数为两个Double
            case 33: {
                // The value is only checked to be two Doubles. A valid pair leaves ret OK and is
                // forwarded; anything else gives CommandTypeMismatch.
                if (!(paramValue instanceof Object[])) {
                    ret = ResultCode.CommandTypeMismatch;
                    break;
                }
                Object[] cmdFunParams = (Object[])paramValue;
                if (cmdFunParams.length != 2) {
                    ret = ResultCode.CommandTypeMismatch;
                    break;
                }
                if ((cmdFunParams[0] instanceof Double) && (cmdFunParams[1] instanceof Double)) {
                    break;
                }
                ret = ResultCode.CommandTypeMismatch;
            }
            break;
            // 切换资源播放
            case 45: {
                // Expects {String, Long}. The pair is stored in resourcePath and startTime only
                // while a backend exists; wrong element types throw ClassCastException.
                if (!(paramValue instanceof Object[])) {
                    ret = ResultCode.CommandTypeMismatch;
                    Log.e("CommandTypeMismatch:" + paramType);
                    break;
                }

                Object[] urlAndTime = (Object[]) paramValue;
                if (urlAndTime.length != 2) {
                    Log.e("CommandTypeMismatch, length" + urlAndTime.length);
                    ret = ResultCode.CommandTypeMismatch;
                    break;
                }

                if (liveStream == null) {
                    Log.e("mLiveStream is null");
                    ret = ResultCode.GenericError;
                    break;
                }

                liveStreamCore.resourcePath = (String) urlAndTime[0];
                liveStreamCore.startTime = (Long) urlAndTime[1];
            } break;
            case 47: {
                // Accepts only an Integer, which is stored in liveStreamCore.volume, and needs no
                // backend.
                if (!(paramValue instanceof Integer)) {
                    ret = ResultCode.CommandTypeMismatch;
                    break;
                }

                liveStreamCore.volume = (Integer) paramValue;
            } break;
            // Needs a backend and a Boolean-typed callback, which receives isPlayingMusic().
            case 51: {
                if (liveStream == null) {
                    ret = ResultCode.GenericError;
                    break;
                }

                if (!hasCallbackType(paramValue,"<java.lang.Boolean, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
                {
                    ret = ResultCode.ParameterTypeMismatch;
                    break;
                }

                ResultCode ret2 = ((MediaFoundationBiFunction<Boolean, Object, ResultCode>)paramValue).apply(liveStream.isPlayingMusic(), functorObject);
                if (ret2 != ResultCode.OK) {
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                }
            } break;
            // Same checks as the previous case with a Long callback, which receives
            // getMusicDuration().
            case 52: {
                if (liveStream == null) {
                    ret = ResultCode.GenericError;
                    break;
                }

                if (!hasCallbackType(paramValue, "<java.lang.Long, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
                {
                    ret = ResultCode.ParameterTypeMismatch;
                    break;
                }

                ResultCode ret2 = ((MediaFoundationBiFunction<Long, Object, ResultCode>)paramValue).apply(liveStream.getMusicDuration(), functorObject);
                if (ret2 != ResultCode.OK) {
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                }
            } break;
            // Same checks with a Long callback, which receives getCurrentMusicPos().
            case 53: {
                Log.e("CommandCommonBackgroundMusicQueryCurrentPositionWithFunc");
                if (liveStream == null) {
                    ret = ResultCode.GenericError;
                    Log.e("mLiveStream is null");
                    break;
                }

                if (!hasCallbackType(paramValue,"<java.lang.Long, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
                {
                    Log.e("checkAttachmentTypes ParameterTypeMismatch");
                    ret = ResultCode.ParameterTypeMismatch;
                    break;
                }

                ResultCode ret2 = ((MediaFoundationBiFunction<Long, Object, ResultCode>)paramValue).apply(liveStream.getCurrentMusicPos(), functorObject);
                if (ret2 != ResultCode.OK) {
                    Log.e("callbackFunc return value is not ResultCode.OK");
                }
            } break;
            // query the sending state, as a Boolean or as a map of capture/publish states
            case 54: {
                // Two callback shapes are tried. A class cannot implement the same generic
                // interface twice, so at most one matches and matchCount ends as 0 or 1, with 0
                // giving ParameterTypeMismatch. Unlike the other queries this one works without a
                // backend: the Boolean form gets false and the map form gets all three keys false.
                int matchCount;
                if (hasCallbackType(paramValue, "<java.lang.Boolean, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    Boolean isSending = liveStream != null ? Boolean.valueOf(liveStream.isSending()) : Boolean.FALSE;
                    ResultCode ret2 = ((MediaFoundationBiFunction<Boolean, Object, ResultCode>)paramValue).apply(isSending, functorObject);
                    if (ret2 != ResultCode.OK) {
                        Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                    }
                    matchCount = 1;
                } else {
                    matchCount = 0;
                }
                if (hasCallbackType(paramValue, "<java.util.HashMap<java.lang.String, java.lang.Boolean>, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
                    if (liveStream == null) {
                        states.put("AudioCapture", false);
                        states.put("VideoCapture", false);
                        states.put("LiveStreamPublish", false);
                    } else {
                        // AudioCapture and LiveStreamPublish both report isSending(); VideoCapture
                        // reports previewEnabled.
                        Boolean isSending = liveStream.isSending();
                        states.put("AudioCapture", isSending);
                        states.put("VideoCapture", captureCore.previewEnabled);
                        states.put("LiveStreamPublish", isSending);
                    }
                    ResultCode ret2 = ((MediaFoundationBiFunction<HashMap<String, Boolean>, Object, ResultCode>)paramValue).apply(states, functorObject);
                    if (ret2 != ResultCode.OK) {
                        Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                    }
                    matchCount++;
                }
                if (matchCount <= 0) {
                    ret = ResultCode.ParameterTypeMismatch;
                    Log.e("checkAttachmentTypes ParameterTypeMismatch");
                }
            } break;
            // get current capture parameters
            case 55: {
                // Needs a backend and a callback typed for LiveStreamCameraCaptureParameters,
                // which receives getCaptureParameters().
                if (liveStream == null) {
                    ret = ResultCode.GenericError;
                    break;
                }

                if (!hasCallbackType(paramValue,"<com.wellara.mediafoundation.MediaFoundationLiveStream$LiveStreamCameraCaptureParameters, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
                {
                    ret = ResultCode.ParameterTypeMismatch;
                    break;
                }

                ResultCode ret2 = ((MediaFoundationBiFunction<LiveStreamCameraCaptureParameters, Object, ResultCode>)paramValue).apply(liveStream.getCaptureParameters(), functorObject);
                if (ret2 != ResultCode.OK) {
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                }
            } break;
            // get current push url value
            case 56: {
                // The URL comes from liveStreamCore.publishUrl, the value after appendCodecParams
                // and checkProvider, not from the backend. A backend is still required.
                if (liveStream == null) {
                    ret = ResultCode.GenericError;
                    break;
                }

                if (!hasCallbackType(paramValue,"<java.lang.String, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
                {
                    ret = ResultCode.ParameterTypeMismatch;
                    break;
                }

                ResultCode ret2 = ((MediaFoundationBiFunction<String, Object, ResultCode>)paramValue).apply(liveStreamCore.publishUrl, functorObject);
                if (ret2 != ResultCode.OK) {
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                }
            } break;
            // get real time network quality value
            case 58: {
                // Needs a backend and an Integer callback, which receives getNetWorkLevel().
                if (liveStream == null) {
                    ret = ResultCode.GenericError;
                    Log.e("mLiveStream is null");
                    break;
                }

                if (!hasCallbackType(paramValue,"<java.lang.Integer, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
                {
                    ret = ResultCode.ParameterTypeMismatch;
                    Log.e("checkAttachmentTypes ParameterTypeMismatch " + paramType);
                    break;
                }

                ResultCode ret2 = ((MediaFoundationBiFunction<Integer, Object, ResultCode>)paramValue).apply(liveStream.getNetWorkLevel(), functorObject);
                if (ret2 != ResultCode.OK) {
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                }
            } break;
            // 查询美颜功能开关
            case 61: {
                // Works without a backend. The callback receives the effectFlags array itself as
                // shown, so any write it makes changes the stored flags.
                if (!hasCallbackType(paramValue,"<java.lang.Object, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
                {
                    ret = ResultCode.ParameterTypeMismatch;
                    Log.e("ParameterTypeMismatch " + paramType);
                    break;
                }

                ResultCode ret2 = ((MediaFoundationBiFunction<Object, Object, ResultCode>)paramValue).apply(captureCore.effectFlags, functorObject);
                if (ret2 != ResultCode.OK) {
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                }
            } break;
            // 查询美颜管理器
            case 59: {
                // Works without a backend and hands over the one BeautyManager made in the
                // constructor.
                if (!hasCallbackType(paramValue,"<torviNor.beauty.BeautyManager, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
                {
                    ret = ResultCode.ParameterTypeMismatch;
                    break;
                }

                ResultCode ret2 = ((MediaFoundationBiFunction<BeautyManager, Object, ResultCode>)paramValue).apply(captureCore.beautyManager, functorObject);
                if (ret2 != ResultCode.OK) {
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                }
            } break;
            case 60: {
                // The allow list is computed fresh from device capabilities on each call and does
                // not depend on this instance.
                if (!hasCallbackType(paramValue,"<java.util.HashMap<com.wellara.mediafoundation.MediaFoundationLiveStream$LiveStreamBeautyEffectType, java.lang.Boolean>, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
                {
                    Log.e("ParameterTypeMismatch CommandCommonQueryBeautyAllowListInfoWithFunc");
                    ret = ResultCode.ParameterTypeMismatch;
                    break;
                }

                ResultCode ret2 = ((MediaFoundationBiFunction<HashMap<LiveStreamBeautyEffectType, Boolean>, Object, ResultCode>)paramValue).apply(getBeautyAllowList(), functorObject);
                if (ret2 != ResultCode.OK) {
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                }
            } break;
            // 查询当前贴纸资源
            case 62: {
                // Returns the path last stored by ConfigCommonBeautyLoadStickerResourceWithString,
                // whether or not a backend exists.
                if (!hasCallbackType(paramValue,"<java.lang.String, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
                {
                    ret = ResultCode.ParameterTypeMismatch;
                    break;
                }

                ResultCode ret2 = ((MediaFoundationBiFunction<String, Object, ResultCode>)paramValue).apply(captureCore.musicPath, functorObject);
                if (ret2 != ResultCode.OK) {
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                }
            } break;
            case 38: {
                // A Boolean is stored in liveStreamCore.captureMuted; no backend is needed.
                if (!(paramValue instanceof Boolean)) {
                    ret = ResultCode.CommandTypeMismatch;
                    Log.e("CommandTypeMismatch :" + paramType);
                    break;
                }
                liveStreamCore.captureMuted = (Boolean)paramValue;
                Log.e("isFamilyPK " + liveStreamCore.captureMuted);
            } break;
            // 扬声器开关
            case 117: {
                // A backend is required before the type check, so a missing backend gives
                // GenericError even when the value is not a Boolean.
                if (liveStream == null) {
                    ret = ResultCode.GenericError;
                    Log.e("mLiveStream is null");
                    break;
                }

                if (!(paramValue instanceof Boolean)) {
                    ret = ResultCode.CommandTypeMismatch;
                    Log.e("CommandTypeMismatch :" + paramType);
                    break;
                }

                if (liveStream != null)
                    liveStream.setUseSpeaker((Boolean)paramValue);
            }
            break;
            // 刷新全局设置
            case 28: {
                // Expects a SettingsType and returns ConfigTypeMismatch for anything else. The
                // backend refreshes the setting both here and through the forwarding step.
                if (!(paramValue instanceof SettingsType)) {
                    ret = ResultCode.ConfigTypeMismatch;
                    break;
                }

                SettingsType stype =(SettingsType)(paramValue);
                if (liveStream != null)
                    liveStream.refreshGlobalSetting(stype);
            }
            break;
            // 屏蔽通知
            case 63: {

                // Needs at least six elements, in order appId, chatRoomId, userId, an Integer
                // type, desMsg and dataMsg; extra elements are ignored. A non-Integer at index 3
                // throws ClassCastException when it is cast to int.
                if (!(paramValue instanceof Object[])) {
                    ret = ResultCode.ParameterTypeMismatch;
                    break;
                }
                Object[] params = (Object[]) paramValue;

                if (params.length < 6) {
                    ret = ResultCode.ParameterTypeMismatch;
                    break;
                }

                String appId =(String)(params[0]);
                String chatRoomId =(String)(params[1]);
                String userId =(String)(params[2]);
                int type =(int) (params[3]);
                String desMsg =(String) (params[4]);
                String dataMsg =(String)(params[5]);

                notifyForbidden(appId,chatRoomId,userId,type,desMsg,dataMsg);
            }
            break;
            case 29: {
                // Needs a HashMap containing "ActionSettingType". paused is set only when that
                // value is a String equal to the literal checked below; any other value leaves
                // paused unchanged and still returns OK.
                if (!(paramValue instanceof HashMap)) {
                    Log.e("queryValue is not HashMap!");
                    ret = ResultCode.ParameterTypeMismatch;
                    break;
                }

                HashMap actionSettings = (HashMap) paramValue;
                if (!actionSettings.containsKey("ActionSettingType")) {
                    Log.e("HashMap not contain key:'ActionSettingType'!");
                    ret = ResultCode.ParameterTypeMismatch;
                    break;
                }

                Object matchStr = actionSettings.get("ActionSettingType");
                if ((matchStr instanceof String) && (((String) matchStr).equals(""))) {
                    liveStreamCore.paused = true;
                }
            } break;
            default:
                break;
        }

        // Only a fully accepted command reaches the backend. A failed local check, or a deferred
        // preview that returned early, is never forwarded.
        if (ret == ResultCode.OK) {
            if (liveStream != null) {
                ret = liveStream.performLiveStreamCommand(paramType, paramValue, functorObject);
            }
        }
        return ret;
    }

    // 开始推流
    @Override
    public MediaFoundationConfig.ResultCode startLiveStream() {
        // Removing before adding keeps a single registration when start is called repeatedly. Both
        // steps come before the context checks, so the listener is registered even if start then
        // fails.
        LifecycleChangeListener.getInstance().removeListener(lifecycleListener);
        LifecycleChangeListener.getInstance().addListener(lifecycleListener);

        Log.e("startLiveStream() " + liveStreamCore.publishUrl);
        ResultCode ret = ResultCode.OK;

        if (contextRef == null || contextRef.get() == null) {
            return ResultCode.GenericError;
        }

        if (liveStreamCore == null) {
            Log.e("GenericError mLiveStreamCore is null");
            return ResultCode.GenericError;
        }
        if (liveStreamCore.pipeline == null) {
            Log.e("NoPipelineError pipeline is null");
            return ResultCode.NoPipelineError;
        }

        // GenericError covers both a missing backend and one that is already sending, so a second
        // start while streaming is rejected.
        if (liveStream == null || liveStream.isSending()) {
            Log.e("isSending...");
            return ResultCode.GenericError;
        }

        // Outside recorder mode a push URL is required. The pipeline is asked once, and its
        // handler can supply the URL through configLiveStreamParam.
        if ((!liveStreamCore.started) && (liveStreamCore.publishUrl == null)) {
            liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.sessionObject, LiveStreamSettingType.EventCommonRequireStreamPushURL,0);
            if (liveStreamCore.publishUrl == null) {
                return ResultCode.NoLiveStreamPushURL;
            }
        }

        // A view or surface is required only for KronosStream and ZegoStream. RTMP, recorder and
        // audio-only types may start without one.
        if (captureCore.viewContainer == null && captureCore.surface == null) {
             if (liveStreamCore.streamType == LiveStreamType.KronosStream ||
                     liveStreamCore.streamType == LiveStreamType.ZegoStream) {
                liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.sessionObject, LiveStreamSettingType.EventCommonRequireStreamSurface,0);
                if (captureCore.viewContainer == null && captureCore.surface == null) {
                    return ResultCode.GenericError;
                }
            }
        }

        // The backend receives this object again so it sees settings changed since it was built.
        liveStream.initLegacyContext(this);

        if (liveStreamCore.streamType == LiveStreamType.KronosStream ||
                liveStreamCore.streamType == LiveStreamType.ZegoStream  ||
                liveStreamCore.streamType == LiveStreamType.RTMPStream ||
                liveStreamCore.streamType == LiveStreamType.VideoRecorder) {
            //直播没有调用startPreview
            if (captureCore.previewEnabled == false && !liveStreamCore.autoPreviewDisabled) {
                // Opens the preview through the public command path when it is not already open
                // and auto preview is not disabled. Case 30 may return OK while only deferring the
                // preview until the surface is ready, so start can go ahead with the preview still
                // pending.
                ret = performLiveStreamCommand(
                        LiveStreamSettingType.CommandCommonOpenCameraPreviewWithoutParam,
                        0, liveStreamCore.sessionObject);

                if (ret != ResultCode.OK) {
                    Log.e("startPreview fail before startLiveStream ret=" + ret);
                    return ret;
                }
            }
        }
        // Marks the stream as started for onBecameForeground, and is set before the backend's
        // result is known.
        liveStreamCore.reshapeEnabled = true;
        ret = liveStream.startLiveStream();
        return ret;
    }

    // 停止推流
    @Override
    public MediaFoundationConfig.ResultCode stopLiveStream() {
        // The listener is removed before any checks, so even a stop that returns an error turns
        // off background and foreground handling. Without a backend the method returns OK after
        // clearing the flags.
        Log.e("stopLiveStream()");
        LifecycleChangeListener.getInstance().removeListener(lifecycleListener);
        ResultCode ret = ResultCode.OK;

        if (contextRef == null || contextRef.get() == null) {
            return ResultCode.GenericError;
        }

        if (liveStreamCore == null) {
            Log.e("GenericError mLiveStreamCore is null");
            return ResultCode.GenericError;
        }
        if (liveStreamCore.pipeline == null) {
            Log.e("NoPipelineError pipeline is null");
            return ResultCode.NoPipelineError;
        }

        if (liveStreamCore.streamType == LiveStreamType.KronosStream ||
                liveStreamCore.streamType == LiveStreamType.ZegoStream  ||
                liveStreamCore.streamType == LiveStreamType.RTMPStream ||
                liveStreamCore.streamType == LiveStreamType.VideoRecorder) {
            // Clearing previewEnabled for these four types makes the next startLiveStream open the
            // preview again.
            captureCore.previewEnabled = false;
        }

        // With reshapeEnabled false, onBecameForeground will not restart a stream that was stopped
        // on purpose.
        liveStreamCore.reshapeEnabled = false;
        if (liveStream != null) {
            ret = liveStream.stopLiveStream();
        }
        return ret;
    }

    // 对类型4、5的屏蔽通知，在主线程发出提示事件并上报
    public final void notifyForbidden(final String appId,
                                 final String chatRoomId,
                                 final String userId,
                                 final int type,
                                 final String desMsg,
                                 final String dataMsg) {

        // The work is posted to the main looper, so the pipeline event and the audit request run
        // on the UI thread whatever thread the command came from. Inside the lambda, this is still
        // the stream object, which becomes the event source.
        new Handler(Looper.getMainLooper()).post(() -> {

            // Only types 4 and 5 lead to any action; every other type is dropped without an event
            // or request.
            boolean isForbidden = (type == 4 || type == 5);

            if (isForbidden) {
                if (liveStreamCore.pipeline != null) {
                    liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.sessionObject, LiveStreamSettingType.EventCommonForbidToastWithStruct,
                            new Object[] {type,desMsg});
                }

                // The audit request is sent even when no pipeline is registered, while the toast
                // event needs a pipeline.
                AuditUtils.getInstance().outerNotifyRequest(appId,
                        chatRoomId,
                        userId,
                        type,
                        dataMsg);

            }
        });
    }

    /**
     * When hardware support and SDK level pass and beauty is supported, FaceBeauty is true. The
     * remaining effects are true only if isSupportPreprocess accepts their code, and otherwise
     * stay missing rather than false. Example: with GPU beauty enabled, the FaceReshape code
     * accepted and the Sticker code refused, the map is FaceBeauty, FaceReshape and Filter true
     * (if its code passes), with no Sticker key.
     */
    public static HashMap<LiveStreamBeautyEffectType, Boolean> getBeautyAllowList() {
        HashMap<LiveStreamBeautyEffectType, Boolean> ret =
                new HashMap<LiveStreamBeautyEffectType, Boolean>();

        if (Build.VERSION.SDK_INT >= 18 && AdaptConfigMgr.getInstance().SupportHardcode()) {
            boolean support = AdaptConfigMgr.getInstance().SupportBeauty();
            // If beauty is unsupported, the map has only FaceBeauty set to false; callers must
            // treat missing keys as unsupported.
            if (!support) {
                ret.put(LiveStreamBeautyEffectType.FaceBeauty, false);
                Log.e("SupportBeauty: " + AdaptConfigMgr.getInstance().SupportBeauty());
            } else {
                ret.put(LiveStreamBeautyEffectType.FaceBeauty, true);


                HashMap<LiveStreamBeautyEffectType, Integer> values =
                        new HashMap<LiveStreamBeautyEffectType, Integer>();
                Context context = ((MediaFoundationImpl) MediaFoundation.getInstance("")).getAppContext();
                boolean enable = CameraPreviewSize.isGpuBeautyEnabled(context);
                // Without GPU beauty, FaceReshape and Sticker are written as false and only Filter
                // is checked against the adapt config.
                if (enable) {
                    values.put(LiveStreamBeautyEffectType.FaceReshape, 4);
                    values.put(LiveStreamBeautyEffectType.Sticker, 8);
                }
                else {
                    ret.put(LiveStreamBeautyEffectType.FaceReshape, false);
                    ret.put(LiveStreamBeautyEffectType.Sticker, false);
                }
                values.put(LiveStreamBeautyEffectType.Filter, 2);

                // The integer in each entry is the code passed to isSupportPreprocess; entries
                // whose code is refused are skipped, so their keys stay missing.
                for (Map.Entry<LiveStreamBeautyEffectType, Integer> entry :
                        values.entrySet()) {
                    int value = entry.getValue();
                    support = AdaptConfigMgr.getInstance().isSupportPreprocess(value);
                    if (!support) continue;

                    ret.put(entry.getKey(), true);
                }
            }
        } else {
            // Devices below API 18 or without hardware support get all four effects explicitly
            // false.
            ret.put(LiveStreamBeautyEffectType.FaceBeauty, false);
            ret.put(LiveStreamBeautyEffectType.FaceReshape, false);
            ret.put(LiveStreamBeautyEffectType.Sticker, false);
            ret.put(LiveStreamBeautyEffectType.Filter, false);
        }

        return ret;
    }

    /**
     * Fills zegoAuth from the global CustomActionSettingWithHashMap setting. Any failed check
     * returns without changing zegoAuth, and keys that are missing or of the wrong type leave
     * their fields as they were.
     */
    public final void loadZegoAuth() {
        MediaFoundationImpl mediaFoundation = ((MediaFoundationImpl) MediaFoundation.getInstance(""));
        Object queryValue =  mediaFoundation.getSetting(MediaFoundationSettings.SettingsType.CustomActionSettingWithHashMap, null);
        if (!(queryValue instanceof HashMap)) {
            Log.e("getZegoAuthor error queryValue is not HashMap!");
            return;
        }

        HashMap actionSettings = (HashMap) queryValue;
        if (!actionSettings.containsKey("ActionSettingType")) {
            Log.e("getZegoAuthor error HashMap not contain key:'ActionSettingType'!");
            return;
        }

        Object matchStr = actionSettings.get("ActionSettingType");
        // The map must mark itself with the expected ActionSettingType literal; otherwise it is
        // ignored as a whole.
        if (!(matchStr instanceof String) || !((String) matchStr).equals("")) {
            Log.e("getZegoAuthor error matchStr is invalid!");
            return;
        }

        if (actionSettings.containsKey("ZegoAppId")) {
            Object curStrength = actionSettings.get("ZegoAppId");
            // Only a Long is taken as the app id, the same rule as the ConfigZegoAppIdWithLong
            // setting.
            if (curStrength instanceof Long) {
                zegoAuth.timestamp = (Long)curStrength;
            }
        }

        if (actionSettings.containsKey("ZegoSignKey")) {
            Object curStrength = actionSettings.get("ZegoSignKey");
            if (curStrength instanceof String) {
                // The sign key is Base64 text decoded into bytes; malformed text makes decode
                // throw IllegalArgumentException.
                zegoAuth.data = Base64.decode((String)curStrength,
                        android.util.Base64.DEFAULT);
            }
        }

        if (actionSettings.containsKey("ZegoProductEnv")) {
            Object curStrength = actionSettings.get("ZegoProductEnv");
            if (curStrength instanceof Boolean) {
                // keyFrame holds the opposite of ZegoProductEnv: a product environment of true
                // gives keyFrame false. checkPushUrl later passes keyFrame to
                // ZegoKeeper.setZegoTestEnv.
                zegoAuth.keyFrame = !(Boolean)curStrength;
            }
        }
    }

    public interface ZegoSignConfirm {
        void ConfirmUseDefaultSign(boolean confirm);
    }

    /**
     * Checks the type detected from url against a requested type. On success it sets streamType to
     * the detected type, not the requested one, and stores url; on failure it returns GenericError
     * and leaves both fields as they were.
     */
    public final MediaFoundationConfig.ResultCode checkProvider(MediaFoundationConfig.LiveStreamType streamType, String url) {
        MediaFoundationConfig.LiveStreamType ret = detectStreamType(url);
        // AutoFromURL accepts whatever is detected, including MaxValue. Requested types not listed
        // below also accept any detected type.
        if (streamType == LiveStreamType.AutoFromURL) {
            liveStreamCore.streamType = ret;
            liveStreamCore.publishUrl = url;
            return MediaFoundationConfig.ResultCode.OK;
        } else if (streamType == LiveStreamType.ZegoProvider) {
            // Example: KronosProvider with a URL detected as RTMPStream returns GenericError,
            // while a URL detected as KronosVRLive passes and becomes the stream type.
            if ((ret != LiveStreamType.ZegoStream) && (ret != LiveStreamType.ZegoAudioOnly)) {
                Log.e("checkProvider error not ZegoProvider");
                return MediaFoundationConfig.ResultCode.GenericError;
            }
        }
        else if (streamType == LiveStreamType.KronosProvider) {
            if ((ret != LiveStreamType.KronosAudioOnly) && (ret != LiveStreamType.KronosStream) &&
                    (ret != LiveStreamType.KronosVRLive)) {
                Log.e("checkProvider error not KronosProvider");
                return MediaFoundationConfig.ResultCode.GenericError;
            }
        }
        else if (streamType == LiveStreamType.RTMPStream) {
            if (ret != LiveStreamType.RTMPStream) {
                Log.e("checkProvider error not RTMPStream");
                return MediaFoundationConfig.ResultCode.GenericError;
            }
        }
        else if (streamType == LiveStreamType.AudioRecorder) {
            if (ret != LiveStreamType.AudioRecorder) {
                Log.e("checkProvider error not AudioRecorder");
                return MediaFoundationConfig.ResultCode.GenericError;
            }
        }
        else if (streamType == LiveStreamType.VideoRecorder) {
            if (ret != LiveStreamType.VideoRecorder) {
                Log.e("checkProvider error not VideoRecorder");
                return MediaFoundationConfig.ResultCode.GenericError;
            }
        }

        liveStreamCore.streamType = ret;
        liveStreamCore.publishUrl = url;
        return MediaFoundationConfig.ResultCode.OK;
    }

    /**
     * Only KronosAudioOnly sets loopPlayback to true. Nothing here sets it back to false, and the
     * method always returns OK.
     */
    public final MediaFoundationConfig.ResultCode applyAudioOnlyFlag(String url) {
        MediaFoundationConfig.ResultCode ret = MediaFoundationConfig.ResultCode.OK;

        switch (liveStreamCore.streamType) {
            case KronosAudioOnly:
                liveStreamCore.loopPlayback = true;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Rejects URLs of unknown type, and URLs whose type does not fit a provider or type already
     * set in streamType. It then sets streamType to the URL type and, for Zego types, makes sure
     * credentials are present before passing them to ZegoKeeper.
     */
    public final MediaFoundationConfig.ResultCode checkPushUrl(String url) {
        MediaFoundationConfig.ResultCode ret = MediaFoundationConfig.ResultCode.OK;

        MediaFoundationConfig.LiveStreamType urlType = detectStreamType(url);
        // MaxValue from detectStreamType means no rule matched, and that fails whatever streamType
        // is.
        if (urlType == LiveStreamType.MaxValue) {
            Log.e("PushUrlNoSupport url:" + url);
            return MediaFoundationConfig.ResultCode.GenericError;
        }
        else if (liveStreamCore.streamType == LiveStreamType.ZegoProvider) {
            if ((urlType != LiveStreamType.ZegoStream) && (urlType != LiveStreamType.ZegoAudioOnly)) {
                Log.e("rough judgment is ZegoProvider PushUrlNoMatch url:" + url);
                return MediaFoundationConfig.ResultCode.GenericError;
            }
        }
        else if (liveStreamCore.streamType == LiveStreamType.KronosProvider) {
            if ((urlType != LiveStreamType.KronosStream) && (urlType != LiveStreamType.KronosAudioOnly) && (urlType != LiveStreamType.KronosVRLive)) {
                Log.e("rough judgment is KronosProvider PushUrlNoMatch url:" + url);
                return MediaFoundationConfig.ResultCode.GenericError;
            }
        }
        else if (liveStreamCore.streamType == LiveStreamType.RTMPStream) {
            if (urlType != LiveStreamType.RTMPStream) {
                Log.e("rough judgment is RtmpProvider PushUrlNoMatch url:" + url);
                return MediaFoundationConfig.ResultCode.GenericError;
            }
        }
        else if (liveStreamCore.streamType == LiveStreamType.VideoRecorder) {
            if (urlType != LiveStreamType.VideoRecorder) {
                Log.e("rough judgment is RtmpProvider PushUrlNoMatch url:" + url);
                return MediaFoundationConfig.ResultCode.GenericError;
            }
        }
        else if (liveStreamCore.streamType == LiveStreamType.AudioRecorder) {
            if (urlType != LiveStreamType.AudioRecorder) {
                Log.e("rough judgment is RtmpProvider PushUrlNoMatch url:" + url);
                return MediaFoundationConfig.ResultCode.GenericError;
            }
        }

        // make up
        liveStreamCore.streamType = urlType;
        // Credentials are resolved in steps: first the global settings map; then the pipeline is
        // asked whether default credentials may be used; and if it answers DisagreeAdvise, it is
        // asked for the app id and secret and the map is read again. If they are still missing at
        // that point, the result is ZegoLogicError.
        if ((liveStreamCore.streamType == LiveStreamType.ZegoStream) ||
                (liveStreamCore.streamType == LiveStreamType.ZegoAudioOnly)) {
            if (zegoAuth.timestamp == -1 || zegoAuth.data == null || zegoAuth.data.length == 0) {
                loadZegoAuth();
                if (zegoAuth.timestamp == -1 || zegoAuth.data == null) {
                    // Any answer other than DisagreeAdvise, including OK, counts as consent to the
                    // default credentials, and the URL is accepted with the fields still unset.
                    boolean readyAccept = liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.sessionObject,
                            LiveStreamSettingType.EventZegoUseDefaultAppIdSecret,null) !=
                            ResultCode.DisagreeAdvise;
                    if (!readyAccept && (zegoAuth.timestamp == -1 || zegoAuth.data == null)) {
                        liveStreamCore.pipeline.onLiveStreamEvent(this,
                                liveStreamCore.sessionObject,
                                LiveStreamSettingType.EventZegoRequireAppId,0);
                        liveStreamCore.pipeline.onLiveStreamEvent(this,
                                liveStreamCore.sessionObject,
                                LiveStreamSettingType.EventZegoRequireAppSecret,0);

                        // After the two request events the credentials are read again through the
                        // global settings map. Values set by the handlers through
                        // configLiveStreamParam also count, because they write the same zegoAuth
                        // fields.
                        loadZegoAuth();
                        if (zegoAuth.timestamp == -1 || zegoAuth.data == null) {
                            Log.e("");
                            return ResultCode.ZegoLogicError;
                        }
                    }
                }

                // The environment question is asked only inside this missing-credentials branch. A
                // DisagreeAdvise answer sets keyFrame true, and ZegoKeeper is then switched to the
                // test environment.
                if (zegoAuth.keyFrame == false) {
                    ResultCode rc = liveStreamCore.pipeline.onLiveStreamEvent(this,
                            liveStreamCore.sessionObject,
                            LiveStreamSettingType.EventZegoUseProductEnvironment,null);
                    zegoAuth.keyFrame = rc == ResultCode.DisagreeAdvise;
                }
            }
        }

        // The test-environment flag is always sent for Zego types. App info is sent only when the
        // app id, secret and parser are all present, with the parser's link path as the
        // environment id.
        if ((liveStreamCore.streamType == LiveStreamType.ZegoStream) ||
                (liveStreamCore.streamType == LiveStreamType.ZegoAudioOnly)) {
            Log.e("Sender set isTestEnv:" + zegoAuth.keyFrame + ",appenvid="+liveStreamCore.streamParser.getLinkPath());
            Log.e("Sender set signInfo APPID:" + zegoAuth.timestamp);

            ZegoKeeper.setZegoTestEnv(zegoAuth.keyFrame);
            if (zegoAuth.timestamp != -1 && zegoAuth.data != null && liveStreamCore.streamParser != null) {
                ZegoKeeper.setZegoAppInfo(liveStreamCore.streamParser.getLinkPath(), zegoAuth.timestamp, zegoAuth.data);
            }
        }
        Log.e("make up liveStreamType:" + urlType);
        return ret;
    }

    /**
     * liveStreamCore.streamParser must not be null, since its link path is read first. A link path
     * of 1 gives ZegoAudioOnly and 2 gives ZegoStream whatever the URL text says; otherwise the
     * prefix tests run in order and the first match wins.
     */
    public final MediaFoundationConfig.LiveStreamType detectStreamType(String url) {
        MediaFoundationConfig.LiveStreamType ret = LiveStreamType.MaxValue;
        int zegoAppEnvId = liveStreamCore.streamParser.getLinkPath();
        // The KronosAudioOnly result also needs the SDKToolkit value read here to be 1; otherwise
        // the same URL falls through to the next test.
        int audioListEnable = SDKToolkit.getIntValue(1000);
        if (zegoAppEnvId == 1)
        {
            ret = LiveStreamType.ZegoAudioOnly;
        }
        else if (zegoAppEnvId == 2)
        {
            ret = LiveStreamType.ZegoStream;
        }
        else if (url.startsWith("") && audioListEnable == 1)
        {
            ret = LiveStreamType.KronosAudioOnly;
        }
        else if (url.startsWith(""))
        {
            ret = LiveStreamType.KronosStream;
        }
        else if (url.startsWith(""))
        {
            ret = LiveStreamType.RTMPStream;
        }
        else if (url.contains("sdcard") || url.contains("storage"))
        {
            // A local path that matches neither suffix test stays MaxValue, which checkPushUrl
            // then rejects.
            if(url.endsWith(""))
            {
                ret = LiveStreamType.VideoRecorder;
            }
            else if(url.endsWith("wav") || url.endsWith(""))
            {
                ret = LiveStreamType.AudioRecorder;
            }
        }

        return ret;
    }

    /**
     * Builds the backend that matches streamType. An existing backend is kept when
     * faceStickerEnabled is false; otherwise it is stopped through the wrapper's stopLiveStream,
     * which also removes the lifecycle listener, and then replaced.
     */
    public final ResultCode createLiveStreamImpl() {
        ResultCode ret = ResultCode.OK;

        if (liveStream != null) {
            if (!liveStreamCore.faceStickerEnabled)
                return ret;
            else
                stopLiveStream();
        }

        // Provider, AutoFromURL and MaxValue types have no backend and give GenericError. In that
        // case the stopped previous backend, if any, stays in liveStream.
        switch (liveStreamCore.streamType) {
            case KronosStream:
            case KronosAudioOnly:
            case KronosVRLive:
                liveStream = new MediaFoundationLiveStreamKronosImp();
                break;
            case ZegoAudioOnly:
            case ZegoStream:
                liveStream = new MediaFoundationLiveStreamZegoImp(liveStreamCore.context);
                break;
            case RTMPStream:
                liveStream = new MediaFoundationLiveStreamRtmpImp();
                break;
            case VideoRecorder:
                liveStream = new RecordingLiveStream();
                break;
            case AudioRecorder:
                liveStream = new MediaFoundationLiveStreamAudioRecordImp();
                break;
            default:
                ret = ResultCode.GenericError;
                break;
        }

        // A new backend gets this object through initLegacyContext and is bound to the shared
        // BeautyManager, so beauty settings reach it.
        if (ret == MediaFoundationConfig.ResultCode.OK) {
            liveStream.initLegacyContext(this);
            captureCore.beautyManager.bindLiveStream(liveStream);
        }

        return ret;
    }


    /**
     * Static helper used from the lifecycle listener to rebuild the backend on the given instance.
     */
    public static MediaFoundationConfig.ResultCode createLiveStreamImplFor(MediaFoundationLiveStreamLegacy legacyInstance) {
        return legacyInstance.createLiveStreamImpl();
    }

    /**
     * Returns {widthPixels, heightPixels} of the default display, which the full-screen render
     * modes use in place of the container size.
     */
    public final int[] getDisplaySize() {
        WindowManager wm = (WindowManager)liveStreamCore.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int[] displaySize = {dm.widthPixels, dm.heightPixels};
        return displaySize;
    }

    /**
     * Static helper that the posted layout runnable uses to read the display size of the outer
     * instance.
     */
    public static int[] getDisplaySizeOf(MediaFoundationLiveStreamLegacy legacyInstance) {
        return legacyInstance.getDisplaySize();
    }

    /**
     * Sizes and places the TextureView inside its parent for the render mode. It does nothing when
     * the view has no parent or when either video dimension is -1.
     */
    public final void layoutPreview(
            final int videoWidth,final int videoHeight,final MediaFoundationLiveStream.LiveStreamPreviewRenderMode renderMode) {

        final ViewGroup container = (ViewGroup)captureCore.textureView.getParent();
        if (container == null || videoWidth == -1 || videoHeight == -1) {
            Log.e("setVideoRenderMode fail viewGroup=" + container + ",videoWidth=" + videoWidth + ",videoHeight=" + videoHeight);
            return;
        }

        // The work runs on the container's UI thread after the current message. If the container
        // has not been measured yet, pWidth and pHeight are 0.
        container.post(new Runnable() {
            @Override
            public void run() {
                int pWidth = container.getMeasuredWidth();
                int pHeight = container.getMeasuredHeight();
                Log.e("viewGroup pWidth="+pWidth+",pHeight="+pHeight);
                AspectRatioUtils.FloatRect srcRect = null;
                // Container-based modes use the container's measured size and full-screen modes
                // use the display size. AspectFit is computed with computeFillRect, AspectFill
                // with computeFitRect, and the AnchorTopLeft modes with fitRect.
                if (renderMode == LiveStreamPreviewRenderMode.AspectFit) {
                    AspectRatioUtils.FloatRect srcRect2 = new AspectRatioUtils.FloatRect(0, 0, videoWidth, videoHeight);
                    AspectRatioUtils.FloatRect containRect = new AspectRatioUtils.FloatRect(0, 0, pWidth, pHeight);
                    srcRect = AspectRatioUtils.computeFillRect(srcRect2, containRect);
                } else if (renderMode == LiveStreamPreviewRenderMode.AspectFill) {
                    AspectRatioUtils.FloatRect srcRect2 = new AspectRatioUtils.FloatRect(0, 0, videoWidth, videoHeight);
                    AspectRatioUtils.FloatRect containRect = new AspectRatioUtils.FloatRect(0, 0, pWidth, pHeight);
                    srcRect = AspectRatioUtils.computeFitRect(srcRect2, containRect);
                } else if (renderMode == LiveStreamPreviewRenderMode.AspectFillAnchorTopLeft) {
                    AspectRatioUtils.FloatRect srcRect2 = new AspectRatioUtils.FloatRect(0, 0, videoWidth, videoHeight);
                    AspectRatioUtils.FloatRect containRect = new AspectRatioUtils.FloatRect(0, 0, pWidth, pHeight);
                    srcRect = AspectRatioUtils.fitRect(srcRect2, containRect);
                } else if (renderMode == LiveStreamPreviewRenderMode.FullScreenAspectFill) {
                    AspectRatioUtils.FloatRect srcRect2 = new AspectRatioUtils.FloatRect(0, 0, videoWidth, videoHeight);
                    int [] wh = getDisplaySizeOf(MediaFoundationLiveStreamLegacy.this);
                    AspectRatioUtils.FloatRect containRect = new AspectRatioUtils.FloatRect(0, 0, wh[0], wh[1]);
                    srcRect = AspectRatioUtils.computeFitRect(srcRect2, containRect);
                } else if (renderMode == LiveStreamPreviewRenderMode.FullScreenAspectFillAnchorTopLeft) {
                    AspectRatioUtils.FloatRect srcRect2 = new AspectRatioUtils.FloatRect(0, 0, videoWidth, videoHeight);
                    int[] wh = getDisplaySizeOf(MediaFoundationLiveStreamLegacy.this);
                    AspectRatioUtils.FloatRect containRect = new AspectRatioUtils.FloatRect(0, 0, wh[0], wh[1]);
                    srcRect = AspectRatioUtils.fitRect(srcRect2, containRect);
                } else if (renderMode == LiveStreamPreviewRenderMode.FullScreenAspectFit) {
                    AspectRatioUtils.FloatRect srcRect2 = new AspectRatioUtils.FloatRect(0, 0, videoWidth, videoHeight);
                    int [] wh = getDisplaySizeOf(MediaFoundationLiveStreamLegacy.this);
                    AspectRatioUtils.FloatRect containRect = new AspectRatioUtils.FloatRect(0, 0, wh[0], wh[1]);
                    srcRect = AspectRatioUtils.computeFillRect(srcRect2, containRect);
                } else if (renderMode == LiveStreamPreviewRenderMode.FullScreenFill) {
                    // FullScreenFill ignores the video size and stretches the view to the whole
                    // display; unknown modes fill the container exactly.
                    int [] wh = getDisplaySizeOf(MediaFoundationLiveStreamLegacy.this);
                    srcRect = new AspectRatioUtils.FloatRect(0, 0, wh[0], wh[1]);
                }
                else {
                    srcRect = new AspectRatioUtils.FloatRect(0, 0, pWidth, pHeight);
                }

                // New params are built to match the parent's LayoutParams type. If the parent uses
                // some other type, the view's layout is not changed.
                ViewGroup.LayoutParams lparam = captureCore.textureView.getLayoutParams();
                if (lparam instanceof RelativeLayout.LayoutParams) {
                    // Sizes are cut toward zero, so a width of 1079.9 becomes 1079. The left and
                    // top offsets are used as the right and bottom margins too, so a rect at left
                    // 20, top 0 gives margins 20, 0, 20, 0.
                    RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams((int)srcRect.width, (int)srcRect.height);
                    rparam.setMargins((int)srcRect.left, (int)srcRect.top, (int)srcRect.left, (int)srcRect.top);
                    captureCore.textureView.setLayoutParams(rparam);
                }
                else if (lparam instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams flparam = new FrameLayout.LayoutParams((int)srcRect.width, (int)srcRect.height);
                    flparam.setMargins((int)srcRect.left, (int)srcRect.top, (int)srcRect.left, (int)srcRect.top);
                    captureCore.textureView.setLayoutParams(flparam);
                }
                else if (lparam instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams((int)srcRect.width, (int)srcRect.height);
                    llparam.setMargins((int) srcRect.left, (int) srcRect.top, (int) srcRect.left, (int) srcRect.top);
                    captureCore.textureView.setLayoutParams(llparam);
                }

                Log.e("viewGroup setLayoutParams x="+srcRect.left +""+srcRect.top+",width="+srcRect.width+",height="+srcRect.height);
            }
        });
    }

    // checks the generic interface of a callback against the expected BiFunction type arguments
    public final boolean hasCallbackType(Object attachment, String targetType) {
        // A null attachment, or a class that directly implements no interfaces, gives false.
        // Otherwise each directly implemented interface's text is compared with the
        // package-qualified MediaFoundationBiFunction name followed by targetType.
        Type[] interfaceTypes = null;
        if (attachment != null) interfaceTypes = attachment.getClass().getGenericInterfaces();
        if (interfaceTypes == null) return false;

        boolean valid = false;
        targetType = "com.wellara.mediafoundation.MediaFoundationBiFunction" + targetType;
        for (Type interfaceType : interfaceTypes) {
            String interfaceTypeStr = interfaceType.toString();
            // Matching is exact text equality, so the target strings must match the runtime's
            // toString output character for character, including the ", " separators and the '$'
            // in nested class names.
            if (interfaceTypeStr.compareTo(targetType) == 0) {
                valid = true;
                break;
            }
        }

        return valid;
    }
}
