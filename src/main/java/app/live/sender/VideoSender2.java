/*
 * Drives one MediaFoundation live stream for a broadcaster: it creates the stream with a weakly
 * held pipeline listener, opens and closes the camera preview, starts, switches and stops pushing
 * to an address, and applies mirror, beauty, filter, reshape and sticker settings. Settings go
 * through configLiveStreamParam and commands through performLiveStreamCommand. Values are read
 * back by passing small query objects whose apply stores the result in a field that the caller
 * reads after the command returns. Alive events from the stream drive checkNetworkQuality, which
 * posts a keep-alive request and toasts when the network turns bad or recovers. Face gifts are
 * cached as zips in a per-URL folder, unzipped on an io thread, and then shown as a timed sticker
 * that ends by calling completionCallback.
 */
package app.live.sender;

import android.hardware.Camera;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.Toast;

import torviNor.beauty.BeautyManager;

import com.ralteren.silian.R;
import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.mechanism.http.DefaultSubscriber;

import common.base.util.ToastUtils;
import app.cache.storage.FileUtils;
import app.common.base.global.context.AppContext;
import app.common.network.http.download.file.FileDownloader;
import lib.kit.base.global.app.util.AppVersionUtils;
import lib.core.base.utils.common.text.StringUtils2;
import e.j.b.m.channel.ChannelConstants;
import app.net.HttpHelper;
import app.base.mechanism.network.NetworkUtils;
import app.beauty.BeautyManagerFetcher;
import live.tracking.LiveStreamTracker;
import app.media.StringEncoder;
import app.media.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Wraps a MediaFoundation live stream: camera preview, pushing, beauty settings and face-gift stickers.
 */
public class VideoSender2 {

    /**
     * Surface that setRenderSize hands to the stream as its render target. When it is null,
     * setRenderSize does nothing.
     */
    public final Surface previewSurface;
    /**
     * Created once in the constructor. Most methods check it for null before use, but
     * getBeautyAllowList, getNetworkBadLevel and setRenderSize call it directly.
     */
    public MediaFoundationLiveStream liveStream;
    /**
     * Set by startSend and cleared by stopSending or an address switch. It lets those methods
     * treat the stream as active even when the working-state query reports false.
     */
    public boolean sending;
    /**
     * Desired mirror state; startPreview reapplies it each time the camera opens, and toggleMirror
     * flips it.
     */
    public boolean mirrorOn = true;
    /**
     * streamId is reported by each keep-alive request; sendAddress is the last push address,
     * compared in startSend to detect an address change.
     */
    public String streamId, sendAddress;
    /**
     * Volatile so that a read from another thread sees the latest value written by startPreview or
     * stopPreview.
     */
    public volatile boolean previewing;
    /**
     * -1 means no slot; keep-alive sends slot_id only when the value differs from it.
     */
    public int slotId = -1;
    /**
     * When it equals "link", the speaker flag is turned on at startSend and off at stopSending;
     * keep-alive also reports it when it is non-empty.
     */
    public String liveType;

    /**
     * Called with null when a face gift finishes or cannot be played. playFaceGift calls it
     * without a null check, so set it before playing a gift.
     */
    public Action1<Void> completionCallback;

    // time of the last bad-network toast, -1 when none is pending
    public long lastNetworkToastTime = -1;

    /**
     * The stream is built right away, so every later call finds liveStream already set.
     */
    public VideoSender2(Surface previewSurface) {
        this.previewSurface = previewSurface;
        createLiveStream2();
    }

    /**
     * Builds the stream with URL-based type detection and registers a listener that holds this
     * sender weakly. When at least two cameras exist, the front camera is selected; otherwise the
     * library default stays.
     */
    public final void createLiveStream2() {
        liveStream = MediaFoundation.getInstance("").createLiveStream(MediaFoundationConfig.LiveStreamType.AutoFromURL);
        BeautyManager.init("");
        liveStream.configLiveStreamPipeline(new PipelineListener(this), this);
        if (Camera.getNumberOfCameras() >= 2) {
            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonCameraTypeWithEnumValue, MediaFoundationLiveStream.LiveStreamCameraType.Front);
        }
    }

    public void setCoverImage(String path) {
        // A path counts only if it is non-empty and the file exists. The flag, path and a null
        // third element go to the stream as the struct for the picture-based video source.
        boolean exist = !TextUtils.isEmpty(path) && new File(path).exists();
        IKLog.i("setAvatarCover path:" + path + " exist:" + exist);

        if (liveStream != null) {
            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonMockVideoSourceUsePictureWithStruct, new Object[]{exist, path, null});
        }
    }

    /**
     * Receives the stream's working state through apply. isStreaming reads working after the
     * command returns, so the value stays false unless apply has run by then.
     */
    public static class WorkingStateQuery implements MediaFoundationBiFunction<Boolean, Object, MediaFoundationConfig.ResultCode> {

        public Boolean working = false;

        @Override
        public MediaFoundationConfig.ResultCode apply(Boolean data, Object extraData) {
            working = data;
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    /**
     * Ignored when the stream is absent; startSend sets the same parameter directly when the
     * current URL lacks the new address.
     */
    public void setPushUrl(String url) {
        if (liveStream != null) {
            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonLiveStreamPushURLWithString, url);
        }
    }

    /**
     * The streamId argument is set as the push URL before the camera opens. Any exception from the
     * setup steps is caught and reported with the camera-unavailable toast, so callers get no
     * exception.
     */
    public void startPreview(String streamId) {
        String message = "startPreview called." + previewing;
        try {
            if (liveStream == null) {
                return;
            }
            setPushUrl(streamId);
            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyEngineVersionWithString,
                    "newBeautyVersion");
            liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonOpenCameraPreviewWithoutParam, null, this);

            // Face reshape is switched off each time the preview opens; reshape values sent later
            // by setFaceReshape are stored but depend on this flag.
            Object[] datas = new Object[]{MediaFoundationLiveStream.LiveStreamBeautyEffectType.FaceReshape, false};
            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyEffectFlagWithStruct, datas);

            // Marked only after the open command returns without throwing. Mirror mode is
            // reapplied so that a reopened camera keeps the last choice.
            previewing = true;
            setMirrorMode(mirrorOn);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AppContext.getContext(), AppContext.getString(R.string.live_camera_unavailable), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives stream events and forwards them to the sender. The weak reference lets the sender
     * be collected even while the library still holds the listener; after that, each event returns
     * GenericError.
     */
    public static class PipelineListener implements MediaFoundationLiveStream.Pipeline {
        public WeakReference<VideoSender2> owner;

        public PipelineListener(VideoSender2 sender) {
            owner = new WeakReference<>(sender);
        }

        @Override
        public MediaFoundationConfig.ResultCode onLiveStreamEvent(MediaFoundationLiveStream liveStream, Object sender, MediaFoundationLiveStream.LiveStreamSettingType event, Object data) {
            if (owner == null) {
                return MediaFoundationConfig.ResultCode.GenericError;
            }
            VideoSender2 videoSender2 = owner.get();
            if (videoSender2 == null) {
                return MediaFoundationConfig.ResultCode.GenericError;
            }
            switch (event) {
                // Each alive notification triggers one keep-alive request and one network-quality
                // check.
                case EventCommonLiveStreamAliveNotify:
                    videoSender2.checkNetworkQuality();
                    break;
                case EventCommonCameraOpenError:
                    Toast.makeText(AppContext.getContext(), AppContext.getString(R.string.live_camera_unavailable), Toast.LENGTH_SHORT).show();
                    videoSender2.handleCameraOpenError();
                    break;
                case EventCommonLiveStreamDataTrackingInfo:
                    // Tracking info must arrive as a String; any other payload is logged and
                    // rejected with CommandTypeMismatch instead of being cast.
                    if (!(data instanceof String)) {
                        IKLog.e("EventCommonLiveStreamDataTrackingInfo CommandTypeMismatch");
                        return MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    }
                    LiveStreamTracker.getInstance().trackLive((String) data);
                    break;
                default:
                    break;
            }
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    /**
     * Returns false without a stream. Otherwise it asks the stream for its working state through a
     * WorkingStateQuery.
     */
    public final boolean isStreaming() {
        if (liveStream == null) {
            return false;
        }
        WorkingStateQuery query = new WorkingStateQuery();
        liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryLiveStreamWorkingStateWithFunc, query, this);
        return query.working;
    }

    public final void handleCameraOpenError() {
    }

    /**
     * The keep-alive goes out before the null check, so it is sent even without a stream. A bad
     * level of 30 or more shows a network toast at most once per 60 s. For example, with a toast
     * at t and level 40 again at t+30 s the method returns, and at t+70 s it toasts again. A level
     * of 0 or less after a toast clears the timer, and shows network_ok only if that toast was
     * under 60 s ago.
     */
    public final void checkNetworkQuality() {
        sendKeepAlive(streamId, LiveStreamTracker.getInstance().getWidth(), LiveStreamTracker.getInstance().getHeight(), LiveStreamTracker.getInstance().getBitrate(),
                LiveStreamTracker.getInstance().getEncoder(), LiveStreamTracker.getInstance().getMultimediaSendBitrateJson());
        if (liveStream == null) {
            return;
        }
        int level = getNetworkBadLevel();
        if (level >= 30) {
            // With no toast shown, lastNetworkToastTime is -1, so the difference is the full
            // current time and the toast is shown.
            if ((System.currentTimeMillis() - lastNetworkToastTime) < 60 * 1000L) {
                return;
            }
            boolean isWiFi = NetworkUtils.isWifi(ChannelConstants.context);
            String string = AppContext.getString(R.string.network_to_wifi);
            // On Wi-Fi the network_to_4g text is used; otherwise the network_to_wifi text is used.
            if (isWiFi) {
                string = AppContext.getString(R.string.network_to_4g);
            }
            Toast.makeText(AppContext.getContext(), string, Toast.LENGTH_LONG).show();
            lastNetworkToastTime = System.currentTimeMillis();
        } else if (level <= 0) {
            // Nothing to undo when no bad-network toast is pending.
            if (lastNetworkToastTime == -1) {
                return;
            }
            if ((System.currentTimeMillis() - lastNetworkToastTime) < 60 * 1000L) {
                Toast.makeText(AppContext.getContext(), AppContext.getString(R.string.network_ok), Toast.LENGTH_LONG).show();
            }
            lastNetworkToastTime = -1;
        }
    }

    /**
     * Stops pushing if there is a stream, then always sends a custom global action to the library
     * settings, even when no stream exists.
     */
    public void stopLive() {
        if (liveStream != null) {
            liveStream.stopLiveStream();
        }
        MediaFoundationSettings settings = MediaFoundation.getInstance("").globalSettings();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ActionSettingType", "");
        settings.config(MediaFoundationSettings.SettingsType.CustomActionSettingWithHashMap, hashMap);
    }

    /**
     * The previewing flag is cleared only when the close command runs without throwing. Exceptions
     * are printed, not propagated.
     */
    public void stopPreview() {
        String state = "" + previewing;
        try {
            if (liveStream != null) {
                liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonCloseCameraPreviewWithoutParam, null, this);
                previewing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopSending() {
        // Acts when either the library reports the stream as working or the local flag is still
        // set.
        if (isStreaming() || sending) {
            sending = false;
            liveStream.stopLiveStream();
            // Undoes the speaker flag that startSend turns on for "link" streams.
            if ("link".equals(liveType)) {
                liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonUseSpeakerFlagWithBoolean, false, this);
            }
        }
    }

    /**
     * Receives the map of beauty effect types to allowed flags. allowList stays null unless apply
     * runs during the command.
     */
    public static class BeautyAllowListQuery implements MediaFoundationBiFunction<HashMap<MediaFoundationLiveStream.LiveStreamBeautyEffectType, Boolean>, Object, MediaFoundationConfig.ResultCode> {

        public HashMap<MediaFoundationLiveStream.LiveStreamBeautyEffectType, Boolean> allowList = null;

        @Override
        public MediaFoundationConfig.ResultCode apply(HashMap<MediaFoundationLiveStream.LiveStreamBeautyEffectType, Boolean> data, Object extraData) {
            allowList = data;
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    /**
     * Returns null if the library never calls the query's apply during the command.
     */
    public HashMap<MediaFoundationLiveStream.LiveStreamBeautyEffectType, Boolean> getBeautyAllowList() {
        BeautyAllowListQuery query = new BeautyAllowListQuery();
        liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryBeautyAllowListInfoWithFunc, query, this);
        return query.allowList;
    }

    public void switchCamera() {
        if (liveStream != null) {
            liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonSwitchCameraWithoutParam, null, this);
        }
    }

    /**
     * Without a stream the flag is left unchanged and its current value is returned.
     */
    public boolean toggleMirror() {
        if (liveStream != null) {
            mirrorOn = !mirrorOn;
            setMirrorMode(mirrorOn);
        }
        return mirrorOn;
    }

    /**
     * Receives the stream's current push URL. getPushUrl returns null when apply is not called.
     */
    public static class PushUrlQuery implements MediaFoundationBiFunction<String, Object, MediaFoundationConfig.ResultCode> {
        public String url = null;

        @Override
        public MediaFoundationConfig.ResultCode apply(String data, Object extraData) {
            url = data;
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    /**
     * Receives the network bad level compared against 30 and 0 in checkNetworkQuality. The default
     * is 0, which counts as a good network.
     */
    public static class NetworkBadLevelQuery implements MediaFoundationBiFunction<Integer, Object, MediaFoundationConfig.ResultCode> {
        public int badLevel = 0;

        @Override
        public MediaFoundationConfig.ResultCode apply(Integer data, Object extraData) {
            badLevel = data;
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    /**
     * Receives the voice power level; it stays 0 unless apply runs.
     */
    public static class VoicePowerQuery implements MediaFoundationBiFunction<Integer, Object, MediaFoundationConfig.ResultCode> {
        public Integer level = 0;

        @Override
        public MediaFoundationConfig.ResultCode apply(Integer data, Object extraData) {
            level = data;
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    public void setRenderSize(int width, int height) {
        if (previewSurface == null) {
            return;
        }
        // Surface, width and height go to the stream as the render-window struct.
        Object[] datas = new Object[]{previewSurface, width, height};
        liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonVideoRenderWindowWithTextureView, datas);
    }


    public final void setMirrorMode(boolean mirrorOn) {
        if (liveStream != null) {
            // One flag drives both preview and pushed output: PreviewLiveStreamBothOn when true,
            // PreviewLiveStreamBothOff when false.
            MediaFoundationLiveStream.LiveStreamCameraCaptureMirrorMode mode = mirrorOn ? MediaFoundationLiveStream.LiveStreamCameraCaptureMirrorMode.PreviewLiveStreamBothOn : MediaFoundationLiveStream.LiveStreamCameraCaptureMirrorMode.PreviewLiveStreamBothOff;
            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonLiveStreamMirrorModeWithEnumValue, mode);
        }
    }

    public final String getPushUrl() {
        if (liveStream == null) {
            return null;
        }
        PushUrlQuery query = new PushUrlQuery();
        liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryLiveStreamPushURLWithFunc, query, this);
        return query.url;
    }

    /**
     * The stream id, type and slot are stored before the address check, so keep-alive reports them
     * even when an empty address returns early. When already active on a different address, the
     * old push is stopped first. For example, while streaming to A, startSend(B) stops A, clears
     * sending, stores B, sets B as the push URL because the current URL lacks it, and starts
     * again.
     */
    public void startSend(String sendAdr, String streamId, String liveType, int slotId) {
        this.streamId = streamId;
        this.liveType = liveType;
        this.slotId = slotId;
        if (TextUtils.isEmpty(sendAdr)) {
            Toast.makeText(AppContext.getContext(), "sending adr is null ", Toast.LENGTH_LONG).show();
            return;
        }

        if ((isStreaming() || sending) && !TextUtils.isEmpty(sendAddress)
                && !TextUtils.equals(sendAdr, sendAddress)) {
            IKLog.i("VideoSenderTexture", "switchSendAdr. adr:" + sendAdr);
            // The push is only stopped if the library reports it working. If only the sending flag
            // was set, the stream is restarted without a stop.
            if (isStreaming()) {
                try {
                    liveStream.stopLiveStream();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sending = false;
            }
        }
        sendAddress = sendAdr;
        try {
            IKLog.i("VideoSenderTexture", "startSend. adr:" + sendAdr);
            String pushUrl = getPushUrl();
            // The URL is replaced only when it is unset or does not contain the new address, so a
            // URL already holding it, plus any extra parts, is kept.
            if (pushUrl == null || !pushUrl.contains(sendAddress)) {
                liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonLiveStreamPushURLWithString, sendAddress);
            }
            liveStream.startLiveStream();
            sending = true;
            if ("link".equals(liveType)) {
                liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonUseSpeakerFlagWithBoolean, true, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMute(boolean mute) {
        if (liveStream != null) {
            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonAudioCaptureMuteFlagWithBoolean, mute);
        }
    }

    public void setCompletionCallback(Action1<Void> completionCallback) {
        this.completionCallback = completionCallback;
    }

    /**
     * Downloads or reuses the gift folder, then plays the first subfolder that holds more than one
     * entry as a sticker. Sticker and detect are enabled, the folder is loaded, and after duration
     * seconds (5 gives 5000 ms) the sticker is turned off and completionCallback runs. When no
     * folder qualifies, completionCallback runs at once.
     */
    public void playFaceGift(String url, int duration) {
        downloadFaceGift(url, realPath -> {
            String message = "JAVA start play. url=" + realPath;
            boolean playSuccess = false;
            if (!TextUtils.isEmpty(realPath)) {
                File rootDir = new File(realPath);
                if (rootDir.exists() && rootDir.isDirectory()) {
                    File[] folders = rootDir.listFiles();
                    for (File folder : folders) {
                        // A subfolder with one entry or none is skipped; the first match ends the
                        // loop.
                        if (folder.isDirectory() && folder.listFiles() != null && (folder.listFiles()).length > 1) {
                            playSuccess = true;

                            Object[] objs = new Object[]{MediaFoundationLiveStream.LiveStreamBeautyEffectType.Sticker, true};
                            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyEffectFlagWithStruct, objs);

                            Object[] objs1 = new Object[]{MediaFoundationLiveStream.LiveStreamBeautyEffectType.Detect, true};
                            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyEffectFlagWithStruct, objs1);

                            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyLoadStickerResourceWithString, folder.getAbsolutePath());

                            // turn the sticker off again after the gift's duration
                            new Handler().postDelayed(() -> {
                                // The stream may be absent by the time the delay ends; in that
                                // case neither the sticker reset nor the completion callback runs.
                                if (liveStream != null) {
                                    Object[] objs2 = new Object[]{MediaFoundationLiveStream.LiveStreamBeautyEffectType.Sticker, false};
                                    liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyEffectFlagWithStruct, objs2);
                                    completionCallback.call(null);
                                }
                            }, duration * 1000);
                        }
                        if (playSuccess) {
                            break;
                        }
                    }
                }
            }
            if (!playSuccess) {
                completionCallback.call(null);
                IKLog.e("faceGift", "faceGift play error not find the dir.");
            }
        });
    }

    /**
     * A non-empty folder whose first listed entry is not a .zip counts as already extracted and is
     * returned at once. A non-empty zip without extracted content is unzipped. Otherwise the
     * folder is created on an io thread and the zip is downloaded, then unzipped by
     * DownloadCallback. Only the unzip paths deliver the result on the main thread.
     */
    public final void downloadFaceGift(String url, Action1<String> callback) {
        File finalDir = new File(getFaceGiftDir(), getCacheKey(url));
        File zipFile = new File(finalDir, getFileName(url));
        String message = "JAVA downLoadFile. zip:" + zipFile.getAbsolutePath() + " dir:" + finalDir.getAbsolutePath();
        if (finalDir.exists() && finalDir.list() != null && finalDir.list().length > 0 && !(finalDir.list())[0].endsWith(".zip")) {
            callback.call(finalDir.getAbsolutePath());
        } else {
            if (zipFile.exists() && zipFile.length() > 0) {
                unzipResourceInBackground(zipFile, finalDir, callback);
            } else {
                rx.Observable.just(finalDir)
                        .observeOn(rx.schedulers.Schedulers.io())
                        .doOnNext((Action1<File>) runOnThread -> {
                            if (!finalDir.exists()) {
                                finalDir.mkdirs();
                            }
                            FileDownloader.download(url, zipFile, new DownloadCallback(this, zipFile, finalDir, callback));
                        }).subscribe();
            }
        }
    }

    /**
     * An empty url gives an empty key instead of reaching the encoder.
     */
    public final String getCacheKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return StringEncoder.encode(url);
    }

    /**
     * Root of the gift cache, inside the app's private files directory; each gift gets a subfolder
     * named by getCacheKey.
     */
    public final String getFaceGiftDir() {
        return new File(AppContext.getContext().getFilesDir(), "faceGift").getAbsolutePath();
    }

    /**
     * Unzips on an io thread and then calls callback on the main thread. It passes the folder path
     * on success or when the zip does not exist, and an empty string after deleting the folder
     * when the unzip fails. A TimeoutException after 5000 ms lands in the empty onError, and
     * callback is not called for an emission that comes after it.
     */
    public static void unzipResourceInBackground(File zipFile, File zipDir, Action1<String> callback) {
        rx.Observable.just("")
                .observeOn(rx.schedulers.Schedulers.io())
                .map(param -> {
                    String infoMsg = "Java unzipResource file " + zipFile.exists() + " " + zipFile.getAbsolutePath();
                    if (zipFile.exists()) {
                        try {
                            if (!ZipUtils.unzip(zipFile.getAbsolutePath(), zipDir.getAbsolutePath())) {
                                FileUtils.deleteDir(zipDir);
                                return "";
                            }
                        } catch (IOException e) {
                            String errMsg = "Java unzipResource error: " + e.getMessage();
                            FileUtils.deleteDir(zipDir);
                            return "";
                        }
                    }
                    return zipDir.getAbsolutePath();
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((Action1<String>) result -> {
                    if (callback != null) {
                        callback.call(result);
                    }
                })
                .timeout(5000L, TimeUnit.MILLISECONDS)
                .subscribe(new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    /**
     * Raw-typed entry point used by DownloadCallback; it only forwards to
     * unzipResourceInBackground.
     */
    public static void unzipResource(File zipFile, File zipDir, Action1 callback) {
        unzipResourceInBackground(zipFile, zipDir, callback);
    }

    /**
     * Loads the filter resource first, then sets its strength as the Filter beauty value, widening
     * the float to a Double.
     */
    public void setFilter(String path, float value) {
        if (liveStream != null) {
            liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyLoadFilterResourceWithString, path);
            setBeautyFace(MediaFoundationLiveStream.LiveStreamBeautyFaceBeautyType.Filter, Double.valueOf(value));
        }
    }

    /**
     * Type and value go to the stream as one struct; the call does nothing without a stream.
     */
    public void setBeautyFace(MediaFoundationLiveStream.LiveStreamBeautyFaceBeautyType type, Double value) {
        if (liveStream == null) {
            return;
        }
        Object[] datas = new Object[]{type, value};
        liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyFaceBeautyWithStruct, datas);
    }

    /**
     * The value is stored in the BeautyManager fetched for this stream, keyed by the type's int
     * value, and also sent to the stream.
     */
    public void setFaceReshape(final MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType type, float value) {
        if (liveStream == null) {
            return;
        }
        Object[] datas = new Object[]{type, value};
        BeautyManagerFetcher.fetch(liveStream).setReshapeValue(type.getIntValue(), value);
        liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyFaceReshapeWithStruct, datas);
    }

    /**
     * Called by checkNetworkQuality only after its null check. Returns 0 if the query's apply is
     * not called.
     */
    public int getNetworkBadLevel() {
        NetworkBadLevelQuery query = new NetworkBadLevelQuery();
        liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryLiveStreamNetworkQualityBadLevelWithFunc, query, this);
        return query.badLevel;
    }

    public int getVoicePowerLevel() {
        if (liveStream == null) {
            return 0;
        }
        VoicePowerQuery query = new VoicePowerQuery();
        liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryLiveStreamVoicePowerLevelWithFunc, query, this);
        return query.level;
    }

    /**
     * Posts the stream's size, bitrate, encoder, client version and device id. live_type is added
     * only when it is non-empty, and slot_id only when it differs from -1. The request is
     * fire-and-forget: a failure only logs and, when the device has no network, shows a toast on
     * the main thread.
     */
    public final void sendKeepAlive(String access, int width, int height, int biterate, int encodeType, String bitrateJson) {
        Map params = new HashMap<>();
        params.put("", access);
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        params.put("bitrate", String.valueOf(biterate));
        params.put("encoder", String.valueOf(encodeType));
        params.put("client_version", AppContext.getString(R.string.userhome_versioninfor) + AppVersionUtils.getVersionName(AppContext.getContext()));
        params.put("device_identifier", ChannelConstants.deviceIdentifier);
        params.put("custom", bitrateJson);
        if (!StringUtils2.isEmpty((CharSequence) liveType)) {
            params.put("live_type", liveType);
        }
        if (slotId != -1) {
            // The raw Map accepts the Integer slot id, while every other value is a String.
            params.put("slot_id", slotId);
        }
        HttpHelper.postRequest("ROOM_LIVE_KEEPALIVE", null, null, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                IKLog.i("JAVA VideoSender KeepLive onFailure! " + e.getCause());
                rx.Observable.just("")
                        .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext((Action1<String>) value -> {
                            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                                ToastUtils.show(AppContext.getString(R.string.live_net_unavailable));
                            }
                        })
                        .subscribe(new DefaultSubscriber("VideoSender KeepLive"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    IKLog.i("JAVA VideoSender KeepLive onResponse error: " + response.body());
                }
                // The response is closed on every path, so its body is released whether or not the
                // call succeeded.
                response.close();
            }
        });
    }

    /**
     * Returns the text after the last slash, e.g. "a/b/c.zip" gives "c.zip". A trailing slash is
     * dropped by split, so "a/" gives "a". A lone "/" splits into an empty array and is returned
     * unchanged.
     */
    public final String getFileName(String pathandName) {
        if (TextUtils.isEmpty(pathandName)) {
            return "";
        }
        String[] temp = pathandName.split("/");
        int lastIndex = temp.length - 1;
        if (lastIndex >= 0) {
            return temp[lastIndex];
        }
        return pathandName;
    }
}
