/*
 * Shows the live sender's camera output on a Flutter texture: it wraps the texture entry's
 * SurfaceTexture in a Surface and hands that Surface to a VideoSender2. Methods called from the
 * Flutter side are turned into sender calls: a filter file path with a fallback, a filter
 * strength, and integer beauty codes mapped to face-beauty or face-reshape types. It also reports
 * which effects the sender allows, and a status map built from the sender's network level and the
 * device's connectivity. Every method is a no-op once release has cleared the sender, and release
 * tears down the sender first, then the texture entry, then the Surface.
 */
package app.live.sender;

import android.text.TextUtils;
import android.view.Surface;

import app.bootstrap.Plugins;

import com.wellara.mediafoundation.MediaFoundationLiveStream;

import app.common.base.global.context.AppContext;
import app.base.mechanism.network.NetworkUtils;

import io.flutter.view.TextureRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class LiveBeautyTexture {

    /**
     * 使用的是VideoSender2
     */
    public VideoSender2 player;
    public Surface surface;
    public TextureRegistry.SurfaceTextureEntry textureEntry;

    /**
     * The texture entry must be non-null. The Surface built from its SurfaceTexture is kept so
     * release can free it, and is also the render target given to the sender.
     */
    public LiveBeautyTexture(TextureRegistry.SurfaceTextureEntry textureEntry) {
        this.surface = new Surface(textureEntry.surfaceTexture());
        this.textureEntry = textureEntry;
        this.player = new VideoSender2(surface);
    }

    /**
     * 返回滤镜、美型是否支持的Map，默认都为true
     */
    public Map<String, Boolean> getBeautySupportMap() {
        // Both flags start as true and change only when the sender's allow list has an entry for
        // that effect. Example: a list holding only Filter=false gives support_filter=false and
        // support_self_face=true.
        boolean supportFilter = true;
        boolean supportSelfFace = true;
        if (player != null) {
            HashMap<MediaFoundationLiveStream.LiveStreamBeautyEffectType, Boolean> support = player.getBeautyAllowList();
            if (support != null) {
                if (support.containsKey(MediaFoundationLiveStream.LiveStreamBeautyEffectType.Filter)) {
                    supportFilter = support.get(MediaFoundationLiveStream.LiveStreamBeautyEffectType.Filter);
                }
                if (support.containsKey(MediaFoundationLiveStream.LiveStreamBeautyEffectType.FaceReshape)) {
                    supportSelfFace = support.get(MediaFoundationLiveStream.LiveStreamBeautyEffectType.FaceReshape);
                }
            }
        }

        Map<String, Boolean> map = new HashMap<>();

        map.put("support_filter", supportFilter);
        map.put("support_self_face", supportSelfFace);
        // The support_st_beauty key reports the same value as face reshape support.
        map.put("support_st_beauty", supportSelfFace);

        return map;
    }

    public Map<String, String> getStatusMap() {
        Map<String, String> map = new HashMap<>();
        String status = "";
        // A released sender counts as level 0. Level 30 exactly matches neither of the first two
        // ranges, so it takes the last branch.
        int networkBadLevel = player != null ? player.getNetworkBadLevel() : 0;
        if (networkBadLevel > 0 && networkBadLevel < 30) {
            status = "";
        } else if (networkBadLevel > 30) {
            status = "";
        } else {
            status = "";
        }
        // The connectivity check runs last, so having no network overrides whatever the level
        // branch chose.
        if (!NetworkUtils.isNetworkConnected(AppContext.get())) {
            status = "";
        }
        map.put("stauts", status);
        return map;
    }

    /**
     * The order matters: the sender stops while its Surface still exists, and each field is set to
     * null so a second call does nothing.
     */
    public void release() {
        if (player != null) {
            player.stopLive();
            player = null;
        }
        if (textureEntry != null) {
            textureEntry.release();
            textureEntry = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * 设置Filter
     */
    public void setSource(String FilterSource) {
        if (player != null) {
            // An empty path, or a path naming a file that does not exist, is replaced by
            // Plugins.defaultSource. The filter is always applied at strength 1.0, and
            // setFilterIntensity changes the strength afterwards.
            if (TextUtils.isEmpty(FilterSource) || !new File(FilterSource).exists()) {
                FilterSource = Plugins.defaultSource;
            }
            player.setFilter(FilterSource, 1.0f);
        }
    }

    /**
     * 设置滤镜强度
     */
    public void setFilterIntensity(float level) {
        // The float is widened to double for setBeautyFace. Strength is set separately from the
        // filter source chosen in setSource.
        if (null != player) {
            player.setBeautyFace(MediaFoundationLiveStream.LiveStreamBeautyFaceBeautyType.Filter, (double) level);
        }
    }

    /**
     * 设置美颜参数
     */
    public void setBeautyParam(int beautyType, float beautyValue) {
        if (null != player) {
            // Codes 1 and 2 go to setBeautyFace as double values. Codes 3 to 9 go to
            // setFaceReshape as floats. Any other code is silently ignored.
            switch (beautyType) {
                case 1:
                    player.setBeautyFace(MediaFoundationLiveStream.LiveStreamBeautyFaceBeautyType.White, (double) beautyValue);
                    break;
                case 2:
                    player.setBeautyFace(MediaFoundationLiveStream.LiveStreamBeautyFaceBeautyType.Smooth, (double) beautyValue);
                    break;
                case 3:
                    player.setFaceReshape(MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType.FaceThin, beautyValue);
                    break;
                case 4:
                    player.setFaceReshape(MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType.FaceLittle, beautyValue);
                    break;
                case 5:
                    player.setFaceReshape(MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType.FaceNarrow, beautyValue);
                    break;
                case 6:
                    player.setFaceReshape(MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType.EyeEnlarge, beautyValue);
                    break;
                case 7:
                    player.setFaceReshape(MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType.NoseThin, beautyValue);
                    break;
                case 8:
                    player.setFaceReshape(MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType.Mouth, beautyValue);
                    break;
                case 9:
                    player.setFaceReshape(MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType.Chin, beautyValue);
                    break;
            }
        }
    }

    /**
     * Forwards the callback to the sender's completion hook. Nothing is stored here, so a callback
     * set after release is dropped.
     */
    public void setPlayCallback(Action1<Void> callback) {
        if (player != null) {
            player.setCompletionCallback(callback);
        }
    }
}
