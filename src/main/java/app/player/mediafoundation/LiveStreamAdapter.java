/*
 * Gives live-stream implementations of MediaFoundationLiveStreamBase a base in which nearly every
 * method is an empty body or returns a neutral value (OK, null, 0, false), so a subclass overrides
 * only what it supports. The shared state is a weak reference to the legacy live-stream context,
 * set by initLegacyContext. isZegoStream and copyReverbResources read through that reference, so
 * initLegacyContext must run before them. hasGenericInterface is a standalone reflection check on
 * an object's directly declared generic interfaces.
 */
package app.player.mediafoundation;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamBase;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamLegacy;
import com.quavatro.meelivevideo.IKCVAssetsHelper;
import com.quavatro.meelivevideo.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

/**
 * 直播流基础适配类，持有旧版直播上下文，默认实现均为空
 *
 */
public abstract class LiveStreamAdapter implements MediaFoundationLiveStreamBase {

    /**
     * Weak, so the adapter does not keep the legacy context alive. It stays null until
     * initLegacyContext runs, and its target can be cleared once no other strong reference
     * remains.
     */
    public WeakReference<MediaFoundationLiveStreamLegacy> legacyRef;

    /**
     * Accepts any stage and attribute and reports OK without acting on them.
     */
    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamPipeline(MediaFoundationLiveStream.Pipeline stage, Object attribute) {

        return MediaFoundationConfig.ResultCode.OK;
    }

    /**
     * 判断对象是否实现了指定的 MediaFoundationBiFunction 泛型接口
     */
    public boolean hasGenericInterface(Object obj, String interfaceName) {
        // Only getGenericInterfaces of the object's own class is scanned, so interfaces declared
        // by a superclass are not matched. The match is exact string equality between
        // Type.toString() and the base name with interfaceName appended, so interfaceName must
        // supply exactly the text that follows that base name. A null obj gives false.
        Type[] interfaces = null;
        String typeName = "com.wellara.mediafoundation.MediaFoundationBiFunction" + interfaceName;
        if (null != obj) {
            interfaces = obj.getClass().getGenericInterfaces();
        }

        if (null != interfaces) {
            boolean exist = false;
            for (Type aType : interfaces) {
                if (0 == aType.toString().compareTo(typeName)) {
                    exist = true;
                    break;
                }
            }

            // The array doubles as the result flag: clearing it on no match makes the final null
            // test return false.
            if (false == exist) {
                interfaces = null;
            }
        }

        return null != interfaces;
    }

    /**
     * Copies the bundled reverb .wav assets once per legacy context. The core's remoteUserId field
     * serves as the marker: after copying it is set to the path from
     * IKCVAssetsHelper.pathResource, so later calls find it non-empty and skip the copy.
     */
    public void copyReverbResources() {
        if (null == legacyRef.get()) {
            return;
        }
        MediaFoundationLiveStreamLegacy liveStreamContext = legacyRef.get();

        {
            ///拷贝混音器使用的资源
            if (TextUtils.isEmpty(liveStreamContext.liveStreamCore.remoteUserId)) {
                Context ctx = liveStreamContext.liveStreamCore.context;
                // Without an Android context nothing is copied and remoteUserId stays empty, so a
                // later call tries again.
                if (null != ctx) {
                    String[] resourceNames = {
                            "01 Large Plate.wav",
                            "02 Medium Plate.wav",
                            "04 Vocal Plate.wav",
                            "06 Snare Plate.wav"};

                    IKCVAssetsHelper.copyResources(ctx, resourceNames, ctx.getExternalFilesDir(null).getAbsolutePath());
                    liveStreamContext.liveStreamCore.remoteUserId = IKCVAssetsHelper.pathResource(ctx);
                    Log.e("copyReverbSource:" + liveStreamContext.liveStreamCore.remoteUserId);
                }
            }
        }
    }

    @Override
    public MediaFoundationConfig.ResultCode initLegacyContext(MediaFoundationLiveStreamLegacy context) {
        Log.e("initLegacyContext context:" + context);
        // The null test below in effect checks the argument itself, since the caller's reference
        // keeps the referent reachable during this call. A null context still replaces any earlier
        // reference before ParameterInvalid is returned.
        legacyRef = new WeakReference<>(context);
        if (null == legacyRef.get()) {
            Log.e("cant get MediaFoundationPlayerLegacy Context");
            return MediaFoundationConfig.ResultCode.ParameterInvalid;
        }
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public boolean isZegoStream() {
        // Reads the type from the legacy context, not from this class's liveStreamType, which
        // returns null here. The result is true for ZegoProvider, ZegoAudioOnly and ZegoStream.
        MediaFoundationConfig.LiveStreamType liveStreamType = legacyRef.get().liveStreamType();
        return liveStreamType == MediaFoundationConfig.LiveStreamType.ZegoProvider ||
                liveStreamType == MediaFoundationConfig.LiveStreamType.ZegoAudioOnly ||
                liveStreamType == MediaFoundationConfig.LiveStreamType.ZegoStream;
    }

    /**
     * The beauty, sticker, surface, audio, speaker and torch setters in this class do nothing; a
     * subclass must override them for any effect.
     */
    @Override
    public void setBeautyVersion(String s) {
    }

    @Override
    public void setBeautySmooth(float v) {
    }

    @Override
    public void setBeautyWhite(float v) {
    }

    @Override
    public MediaFoundationConfig.LiveStreamType liveStreamType() {
        return null;
    }

    @Override
    public MediaFoundationLiveStream.LiveStreamCameraCaptureParameters getCaptureParameters() {
        return null;
    }

    @Override
    public void loadResourcePath(int assetType, String assetName) {
    }

    @Override
    public void updateSurface(Surface surface) {
    }

    @Override
    public void updateSurfaceWH(int width, int height) {
    }

    @Override
    public void enableSticker(boolean enable) {
    }

    @Override
    public void setSticker(String s) {

    }

    @Override
    public void setAudioMute(boolean mute) {
    }

    /**
     * Neutral defaults: false for sending and music playing, and 0 for network level and for music
     * position and duration.
     */
    @Override
    public boolean isSending() {
        return false;
    }

    @Override
    public void enableFaceSticker(boolean enable) {
    }

    @Override
    public void enableBeauty(boolean isBeauty) {
    }

    @Override
    public void enableTorch(boolean isopen) {
    }

    @Override
    public int getNetWorkLevel() {
        return 0;
    }

    @Override
    public void setEnableBeauty20(boolean isBeauty20) {
    }

    @Override
    public void setParamBeauty(int mode, float val) {
    }

    @Override
    public void setBeautyReshape20(int id, float val) {
    }

    @Override
    public void setParamFaceReshape(int id, float val) {
    }

    @Override
    public void setUseSpeaker(boolean isSpeaker) {
    }

    @Override
    public long getCurrentMusicPos() {
        return 0;
    }

    @Override
    public long getMusicDuration() {
        return 0;
    }

    @Override
    public boolean isPlayingMusic() {
        return false;
    }

    @Override
    public void refreshGlobalSetting(MediaFoundationSettings.SettingsType type) {

    }
}
