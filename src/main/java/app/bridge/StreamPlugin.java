/*
 * Drives live-stream video textures from the Dart side over a method channel. Pullers play a
 * stream into a Flutter surface texture, and pushers preview the camera and send a stream. Each is
 * kept in a LongSparseArray under its texture id, which Dart passes back as the id argument. Calls
 * on an existing texture look it up through getPlayer or getPusher. One puller can be pre-created
 * with its URL, so the next createPuller hands it out instead of making a new one. Teardown
 * releases every texture half a second later.
 */
package app.bridge;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.view.Display;

import com.quavatro.ingkee.logger.IKLog;

import app.bootstrap.Plugins;
import app.live.sender.LiveBeautyTexture;
import app.live.sender.VideoSender2;
import app.live.sender.VideoTexture;
import app.util.AssetFileLoader;
import app.util.DeviceUtil;
import app.util.ScreenUtil;

import app.common.base.global.context.AppContext;
import lib.core.base.utils.common.text.StringUtils2;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

/// paas方法桥接
public class StreamPlugin extends MethodChannelPlugin {

    /**
     * Puller textures keyed by texture id. Entries come from onPreCreatePuller and onCreatePuller,
     * and leave through onReleasePuller or releaseAll.
     */
    public final LongSparseArray<VideoTexture> pullers = new LongSparseArray<>();

    /**
     * Pusher textures keyed by their Flutter texture id. Entries are added in onCreatePusher and
     * removed by onReleasePusher and releaseAll.
     */
    public final LongSparseArray<LiveBeautyTexture> pushers = new LongSparseArray<>();

    /**
     * Id of a pre-created puller not yet handed out, or -1 when none is waiting. onPreCreatePuller
     * refuses while it is set, and onCreatePuller resets it after handing the texture out.
     */
    public long preCreatedId = -1;

    /**
     * True only while onPreCreatePuller's body runs. onCreatePuller only logs when it finds this
     * set without an id.
     */
    public boolean preCreating;

    /**
     * Both are captured in onCreatePusher and reused by onStartPreview for the render size, so
     * preview sizing follows the most recently created pusher.
     */
    public int screenHeight = 0;
    public int previewWidth = 0;

    public StreamPlugin() {
        super("plugins.inke.cn/stream_plugin");
    }

    /**
     * Binds each Dart method name to its handler, then calls Plugins.registerPlugins(). Some names
     * differ from their handler: switchPushStreamType reaches onSetAvatarCover, and
     * enableVideoMirror reaches getVideoMirror.
     */
    @Override
    public void setupHandlers() {
        registerHandler("preCreatePuller", this::onPreCreatePuller);
        registerHandler("createPuller", this::onCreatePuller);
        registerHandler("startPullStream", this::onStartPullStream);
        registerHandler("stopPullStream", this::onStopPullStream);
        registerHandler("releasePuller", this::onReleasePuller);
        registerHandler("setUIKitViewFrame", this::onSetUIKitViewFrame);
        registerHandler("getPullerVoicePower", this::onGetPullerVoicePower);
        registerHandler("getDebugInfo", this::onGetDebugInfo);
        registerHandler("setPullerAudioStatus", this::onSetPullerAudioStatus);
        registerHandler("createPusher", this::onCreatePusher);
        registerHandler("startPreview", this::onStartPreview);
        registerHandler("stopPreview", this::onStopPreview);
        registerHandler("startPushVideoStream", this::onStartPushVideoStream);
        registerHandler("switchPushStreamType", this::onSetAvatarCover);
        registerHandler("stopPushStream", this::onStopPushStream);
        registerHandler("releasePusher", this::onReleasePusher);
        registerHandler("switchCameraFacing", this::onSwitchCameraFacing);
        registerHandler("enableVideoMirror", this::getVideoMirror);
        registerHandler("getNetworkStatus", this::onGetNetworkStatus);
        registerHandler("showBeautySetting", this::onShowBeautySetting);
        registerHandler("setFilterType", this::onSetFilterType);
        registerHandler("setParamFilter", this::onSetParamFilter);
        registerHandler("setParamInkeBeauty", this::onSetParamInkeBeauty);
        registerHandler("setPusherAudioStatus", this::onSetPusherAudioStatus);
        registerHandler("getPusherVoicePower", this::onGetPusherVoicePower);
        registerHandler("playSticker", this::onPlaySticker);

        Plugins.registerPlugins();
    }

    public final void getVideoMirror(MethodCall call, MethodChannel.Result result) {
        boolean isMirror = false;
        LiveBeautyTexture pusher = getPusher(call);
        if (pusher != null) {
            isMirror = pusher.player.toggleMirror();
        }

        Map<String, Object> map = new HashMap<>();
        // The reply inverts the flag with XOR 1: toggleMirror returning true gives mirror 0, and
        // false gives 1. With no matching pusher, isMirror stays false and the reply is 1.
        map.put("mirror", (isMirror ? 1 : 0) ^ 1);
        result.success(map);
    }

    public final void onGetDebugInfo(MethodCall call, MethodChannel.Result result) {
        VideoTexture player = getPlayer(call);
        if (player != null && player.player != null) {
            String debugInfo = player.player.getDebugInfo();
            result.success(debugInfo);
        } else {
            result.error(
                    "getDebugInfo",
                    "player is null",
                    null
            );
        }
    }

    public final void onGetNetworkStatus(MethodCall call, MethodChannel.Result result) {
        LiveBeautyTexture pusher = getPusher(call);

        Map<String, Object> map = new HashMap<>();
        // Fallback reply, under the key stauts, used when no pusher matches the id, so this call
        // never reports an error.
        map.put("stauts", "良好");

        result.success(pusher != null ? pusher.getStatusMap() : map);
    }


    public final void onGetPullerVoicePower(MethodCall call, MethodChannel.Result result) {
        VideoTexture player = getPlayer(call);
        if (player != null && player.player != null) {
            int powerInfo = player.player.getVoicePower();
            result.success(powerInfo);
        } else {
            result.error(
                    "getVoicePower",
                    "player is null",
                    null
            );
        }
    }

    public final void onGetPusherVoicePower(MethodCall call, MethodChannel.Result result) {
        LiveBeautyTexture pusher = getPusher(call);
        VideoSender2 liveSender = pusher != null ? pusher.player : null;
        if (liveSender != null) {
            int powerInfo = liveSender.getVoicePowerLevel();
            result.success(powerInfo);
        } else {
            result.error(
                    "getVoicePower",
                    "sender is null",
                    null
            );
        }
    }

    public final void onPlaySticker(MethodCall call, MethodChannel.Result result) {

        LiveBeautyTexture pusher = getPusher(call);
        VideoSender2 liveSender = pusher != null ? pusher.player : null;
        if (liveSender != null) {

            // The empty reply goes out before url and duration are read and playFaceGift runs.
            result.success("");

            String url = call.argument("url");
            int duration = call.argument("duration");
            liveSender.playFaceGift(url, duration);
        } else {
            result.error(
                    "getVoicePower",
                    "sender is null",
                    null
            );
        }
    }

    public void onPreCreatePuller(MethodCall call, MethodChannel.Result result) {
        String url = call.argument("stream_adr");

        // Replies false when the stream address is empty or a pre-created puller is still
        // unclaimed, so at most one waits at a time.
        if (TextUtils.isEmpty(url) || preCreatedId > -1) {
            result.success(false);
            return;
        }

        IKLog.i("flutter preCreateTexture start.");
        preCreating = true;

        final TextureRegistry.SurfaceTextureEntry textureEntry =
                flutterBinding.getTextureRegistry().createSurfaceTexture();
        // Every puller buffer is fixed at 720 by 1280.
        textureEntry.surfaceTexture().setDefaultBufferSize(720, 1280);

        final VideoTexture videoTexture = new VideoTexture(textureEntry);

        // The texture is stored under its id before setUrl and notifyFirstFrameWhenReady are
        // called on it.
        preCreatedId = textureEntry.id();
        //保存
        pullers.put(preCreatedId, videoTexture);

        videoTexture.setUrl(url);

        videoTexture.notifyFirstFrameWhenReady(preCreatedId, channel);

        preCreating = false;
        IKLog.i("flutter preCreateTexture end. " + preCreatedId);
        result.success(true);
    }

    public final void onCreatePuller(MethodCall call, MethodChannel.Result result) {
        // This check only logs; creation continues below without waiting.
        if (preCreating && preCreatedId == -1) {
            IKLog.e("flutter preCreateTexture is not finish!!");
        }
        // Hands the pre-created texture, whose stream_adr is already set, to the caller. The id is
        // replied first, then notifyFirstFrame is called, and preCreatedId returns to -1 so
        // another pre-create is allowed.
        if (preCreatedId > -1) {
            IKLog.i("flutter user preCreateTexture. " + preCreatedId);
            Map<String, Object> map = new HashMap<>();
            map.put("id", preCreatedId);
            result.success(map);
            //通知第一帧已预加载
            pullers.get(preCreatedId).notifyFirstFrame(preCreatedId, channel);
            preCreatedId = -1;
            return;
        }
        IKLog.i("flutter create texturePlayer. ");
        // Without a pre-created texture, a new one is made with no URL. startPullStream is the
        // call here that gives it one.
        final TextureRegistry.SurfaceTextureEntry textureEntry =
                flutterBinding.getTextureRegistry().createSurfaceTexture();
        textureEntry.surfaceTexture().setDefaultBufferSize(720, 1280);
        final VideoTexture videoTexture = new VideoTexture(textureEntry);
        long id = textureEntry.id();

        //保存
        pullers.put(id, videoTexture);

        videoTexture.notifyFirstFrameWhenReady(id, channel);

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        result.success(map);
    }

    public final void onStartPullStream(MethodCall call, MethodChannel.Result result) {
        String stream = call.argument("stream");

        VideoTexture player = getPlayer(call);
        if (player != null) {
            // An unknown id is ignored, and the call still replies with an empty string.
            player.setUrl(stream);
        }
        result.success("");
    }

    public final void onStopPullStream(MethodCall call, MethodChannel.Result result) {
        VideoTexture player = getPlayer(call);
        if (player != null) {
            player.stop();
        }
        result.success("");
    }

    public final void onReleasePuller(MethodCall call, MethodChannel.Result result) {
        VideoTexture player = getPlayer(call);
        // The player is released before removal. An unknown id leaves the map unchanged and still
        // replies with an empty string.
        if (player != null) {
            player.release();
            int id = call.argument("id");
            pullers.remove(id);
        }
        result.success("");
    }

    public final void onSetUIKitViewFrame(MethodCall call, MethodChannel.Result result) {
        // Answered without doing anything.
        result.success("");
    }


    public final void onSetParamFilter(MethodCall call, MethodChannel.Result result) {
        if (call.argument("value") != null) {

            // The double becomes a float through its decimal string: 0.75 gives "0.75", then
            // 0.75f. With no value argument, the call only replies.
            double imagePath = call.argument("value");

            LiveBeautyTexture pusher = getPusher(call);
            if (pusher != null) {
                pusher.setFilterIntensity(Float.parseFloat(String.valueOf(imagePath)));
            }
        }
        result.success("");
    }

    /// 美颜参数调节
    public final void onSetParamInkeBeauty(MethodCall call, MethodChannel.Result result) {
        // type is passed unchanged to setBeautyParam, and value goes through the same
        // double-to-string-to-float conversion as in onSetParamFilter.
        int type = call.argument("type");
        double value = call.argument("value");
        LiveBeautyTexture pusher = getPusher(call);
        if (pusher != null) {
            pusher.setBeautyParam(type, Float.parseFloat(String.valueOf(value)));
        }
        result.success("");
    }

    public final void onSetPullerAudioStatus(MethodCall call, MethodChannel.Result result) {

        VideoTexture player = getPlayer(call);

        // mute is read before the player check. A missing player, or a player whose inner player
        // is null, is reported as an error.
        boolean mute = call.argument("mute");
        if (player != null && player.player != null) {

            player.player.setMuted(mute);

            result.success("");
        } else {
            result.error(
                    "getVoicePower",
                    "player is null",
                    null
            );
        }
    }

    public final void onSetPusherAudioStatus(MethodCall call, MethodChannel.Result result) {

        LiveBeautyTexture pusher = getPusher(call);

        boolean mute = call.argument("mute");
        VideoSender2 liveSender = pusher != null ? pusher.player : null;
        if (liveSender != null) {

            liveSender.setMute(mute);

            result.success("");
        } else {
            result.error(
                    "getVoicePower",
                    "player is null",
                    null
            );
        }
    }


    public final void onSetFilterType(MethodCall call, MethodChannel.Result result) {
        // The path goes to setSource as given, without the flutter_assets prefix that
        // onSetAvatarCover adds.
        String imagePath = call.argument("path");
        LiveBeautyTexture pusher = getPusher(call);
        if (pusher != null) {
            pusher.setSource(imagePath);
        }
        result.success("");
    }

    public final void onShowBeautySetting(MethodCall call, MethodChannel.Result result) {
        // Fallback when no pusher matches: all three support flags are false.
        Map<String, Object> map = new HashMap<>();
        map.put("support_filter", false);
        map.put("support_self_face", false);
        map.put("support_st_beauty", false);

        LiveBeautyTexture pusher = getPusher(call);
        result.success(pusher != null ? pusher.getBeautySupportMap() : map);
    }

    /**
     * Sizes a new pusher texture from the real screen height. previewWidth comes from
     * ScreenUtil.scaleTo16x9, and the buffer height is previewWidth * 16 / 9 in integer
     * arithmetic: a width of 1080 gives 1920, and 1000 gives 1777. The pusher is stored before its
     * callback is set and its id replied.
     */
    public final void onCreatePusher(MethodCall call, MethodChannel.Result result) {

        screenHeight = getScreenHeight();
        previewWidth = ScreenUtil.scaleTo16x9(screenHeight);

        final TextureRegistry.SurfaceTextureEntry textureEntry =
                flutterBinding.getTextureRegistry().createSurfaceTexture();
        SurfaceTexture surfaceTexture = textureEntry.surfaceTexture();
        surfaceTexture.setDefaultBufferSize(
                previewWidth,
                previewWidth * 16 / 9
        );
        final LiveBeautyTexture liveSender =
                new LiveBeautyTexture(textureEntry);

        long id = textureEntry.id();

        //保存
        pushers.put(id, liveSender);

        liveSender.setPlayCallback(foreground -> {

            // The play-end event is dropped once attached is false or channel is null. The
            // foreground argument is unused, and the event carries only the pusher id.
            if (!attached || channel == null) {
                return;
            }
            Map<String, Object> event = new HashMap<>();
            event.put("id", id);

            channel.invokeMethod("onFaceGiftPlayEnd", event);
        });

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        result.success(map);
    }

    public final void onStartPreview(MethodCall call, MethodChannel.Result result) {
        LiveBeautyTexture pusher = getPusher(call);
        if (pusher != null) {
            // The render size repeats the buffer size chosen in onCreatePusher. Preview starts
            // only when arguments are present, with the stream argument passed as the rotation.
            pusher.player.setRenderSize(
                    previewWidth,
                    previewWidth * 16 / 9
            );
            if (call.arguments != null) {
                String rotation = call.argument("stream");
                pusher.player.startPreview(rotation);
            }
            result.success("");
        } else {
            result.error(
                    "startPreview",
                    " sendView is null",
                    null
            );
        }
    }

    public final void onStopPreview(MethodCall call, MethodChannel.Result result) {
        LiveBeautyTexture pusher = getPusher(call);
        if (pusher != null) {
            pusher.player.stopPreview();
            result.success("");
        } else {
            result.error(
                    "stopPreview",
                    " sendView is null",
                    null
            );
        }
    }

    public final void onStartPushVideoStream(MethodCall call, MethodChannel.Result result) {

        LiveBeautyTexture pusher = getPusher(call);
        if (pusher != null) {
            // stream, roomid, live_type and slot_id are all read and passed to startSend. Without
            // arguments, the call is rejected.
            if (call.arguments != null) {
                String stream = call.argument("stream");
                String roomid = call.argument("roomid");
                String liveName = call.argument("live_type");
                int slotid = call.argument("slot_id");
                pusher.player.startSend(stream, roomid, liveName, slotid);
                result.success("");
            } else {
                result.error(
                        "startSend",
                        " argument is must ",
                        null
                );
            }
        } else {
            result.error(
                    "startSend",
                    " sendView is null",
                    null
            );
        }

    }

    public final void onStopPushStream(MethodCall call, MethodChannel.Result result) {
        LiveBeautyTexture pusher = getPusher(call);
        if (pusher != null) {
            pusher.player.stopSending();
            result.success("");
        } else {
            result.error(
                    "stopSend",
                    " sendView is null",
                    null
            );
        }
    }

    public final void onReleasePusher(MethodCall call, MethodChannel.Result result) {
        LiveBeautyTexture pusher = getPusher(call);
        if (pusher != null) {
            // Unlike onReleasePuller, an unknown id is reported as an error here.
            pusher.release();
            int id = call.argument("id");
            pushers.remove(id);
            result.success("");
        } else {
            result.error(
                    "releaseSend",
                    " sendView is null",
                    null
            );
        }
    }

    public final void onSwitchCameraFacing(MethodCall call, MethodChannel.Result result) {
        LiveBeautyTexture pusher = getPusher(call);
        if (pusher != null) {
            pusher.player.switchCamera();
        }
        result.success("");
    }

    public final void onSetAvatarCover(MethodCall call, MethodChannel.Result result) {
        LiveBeautyTexture pusher = getPusher(call);
        if (pusher != null) {

            String imagePath = call.argument("path");

            if (!StringUtils2.isEmpty(imagePath)) {
                // A non-empty path is taken as relative to flutter_assets, so images/cover.png
                // becomes flutter_assets/images/cover.png, and the string prepareAsset returns
                // replaces it. An empty or null path reaches setCoverImage unchanged.
                imagePath = AssetFileLoader.getInstance().prepareAsset("flutter_assets/" + imagePath);
            }

            pusher.player.setCoverImage(imagePath);
            result.success("");
        } else {
            result.error(
                    "setAvatarCover",
                    " sendView is null",
                    null
            );
        }
    }


    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        super.onAttachedToEngine(binding);
    }

    /**
     * Uses the full display height including system decorations, minus the status bar only when
     * DeviceUtil.isDeviceSupported() is false. With 2400 real pixels and an 80-pixel status bar,
     * that gives 2320; otherwise 2400.
     */
    public final int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = AppContext.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(dm);
        int statusBarHeight = 0;
        if (!DeviceUtil.isDeviceSupported()) {
            statusBarHeight = ScreenUtil.getStatusBarHeight(AppContext.getContext());
        }

        return dm.heightPixels - statusBarHeight;
    }


    /// 释放资源
    @Override
    public void teardownHandlers() {
        // releaseAll runs 500 ms later on a Handler bound to the calling thread's looper; new
        // Handler() needs that thread to have a Looper.
        new Handler().postDelayed(this::releaseAll, 500);
    }

    public final void releaseAll() {
        // Every puller and pusher is released, including a pre-created puller not yet handed out,
        // and both maps are emptied.
        for (int i = 0; i < pullers.size(); i++) {
            VideoTexture player = pullers.valueAt(i);
            player.release();
        }
        pullers.clear();

        for (int i = 0; i < pushers.size(); i++) {
            LiveBeautyTexture push = pushers.valueAt(i);
            push.release();
        }
        pushers.clear();
    }

    public final VideoTexture getPlayer(MethodCall call) {
        // getPlayer and getPusher read id as an int and widen it to the long key. An id with no
        // entry yields null.
        int id = call.argument("id");
        return pullers.get(id);
    }

    public final LiveBeautyTexture getPusher(MethodCall call) {
        int id = call.argument("id");
        return pushers.get(id);
    }
}
