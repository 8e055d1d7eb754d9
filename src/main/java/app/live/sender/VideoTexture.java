/*
 * Connects a Flutter texture entry to a VideoPlayerTexture: it builds a Surface from the entry's
 * SurfaceTexture, plays URLs onto it, and reports the first frame back over a MethodChannel. The
 * first frame is reported either through a callback registered before it renders, or by a direct
 * check after it has rendered. The size is read on the calling thread and the channel call is
 * posted to the main thread.
 */
package app.live.sender;

import android.view.Surface;

import app.share.log.MainThreadRunner;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class VideoTexture {

    /**
     * Volatile because the first-frame lambda reads this field on the event thread while release
     * may clear it on another.
     */
    public volatile VideoPlayerTexture player;
    public Surface surface;
    public TextureRegistry.SurfaceTextureEntry textureEntry;

    public VideoTexture(TextureRegistry.SurfaceTextureEntry textureEntry) {
        this.surface = new Surface(textureEntry.surfaceTexture());
        this.textureEntry = textureEntry;
        this.player = new VideoPlayerTexture(surface);
    }

    public void setUrl(String url) {
        if (player != null) {
            player.startPlay(url);
        }
    }

    /**
     * Stops the player but keeps the reference, so a later setUrl starts over: url is now null,
     * and startPlay rebuilds the player through initPlayer.
     */
    public void stop() {
        if (player != null) {
            player.release();
        }
    }

    /**
     * Does nothing when there is no channel. Registering replaces any earlier first-frame
     * callback.
     */
    public void notifyFirstFrameWhenReady(long textureId, MethodChannel eventChannel) {
        if (player != null) {
            if (eventChannel != null) {
                player.setFirstFrameCallback(aVoid -> {
                    // Checked again inside the callback, because release may have run between
                    // registering and the event.
                    if (player != null) {
                        int videoW = player.getVideoWidth();
                        int videoH = player.getVideoHeight();

                        // Flutter method channels must be called on the platform main thread, so
                        // only the channel call is posted; the size is read beforehand.
                        MainThreadRunner.runOnMainThread(() -> {
                            Map<String, Object> result = new HashMap<>();
                            result.put("", textureId);
                            result.put("videoW", videoW);
                            result.put("videoH", videoH);
                            eventChannel.invokeMethod("onFirstFrame", result);
                        });
                    }
                });
            }
        }
    }

    public void notifyFirstFrame(long textureId, MethodChannel eventChannel) {
        // Covers the case where the first frame rendered before a callback was registered. It
        // sends nothing while no frame has rendered yet.
        if (player != null && player.isFirstFrameRendered()) {
            int videoW = player.getVideoWidth();
            int videoH = player.getVideoHeight();

            MainThreadRunner.runOnMainThread(() -> {
                Map<String, Object> result = new HashMap<>();
                result.put("", textureId);
                result.put("videoW", videoW);
                result.put("videoH", videoH);
                eventChannel.invokeMethod("onFirstFrame", result);
            });
        }
    }

    public void release() {
        if (player != null) {
            // The callback is cleared first so a late first-frame event cannot post to the channel
            // during teardown.
            player.setFirstFrameCallback((Action1<Void>) null);
            player.release();
            player = null;
        }
        if (textureEntry != null) {
            // Exceptions from releasing the texture entry and the Surface are swallowed so the
            // remaining steps still run and the fields are still cleared.
            try {
                textureEntry.release();
            } catch (Exception e) {
            }
            textureEntry = null;
        }
        if (surface != null) {
            try {
                surface.release();
            } catch (Exception e) {

            }
            surface = null;
        }
    }
}
