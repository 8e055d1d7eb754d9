/*
 * Reads a local video's width, height, rotation and duration with MediaMetadataRetriever, and
 * saves a single frame through VideoManager. extractVideoInfo checks the path, opens a retriever,
 * lets readMetadata fill a VideoInfo, and releases the retriever in every case. The width and
 * height getters turn a null result into 0.
 */
package app.bootstrap;

import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.quavatro.meelivevideo.VideoManager;

import app.common.base.global.context.AppContext;

import java.io.File;

public class VideoMetadataUtils {
    /**
     * Holds the retriever's values: width and height in pixels, duration in milliseconds, and
     * rotation in degrees.
     */
    public static class VideoInfo {
        public long duration;
        public long height;
        public int rotation;
        public long width;
    }

    public static VideoInfo extractVideoInfo(String path) {
        try {
            // An empty path or a missing file gives null without opening a retriever.
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                return null;
            }
            android.media.MediaMetadataRetriever retriever = null;
            try {
                retriever = new android.media.MediaMetadataRetriever();
                retriever.setDataSource(path);
                return readMetadata(retriever, path);
            } catch (RuntimeException e2) {
                e2.printStackTrace();
                return null;
            } finally {
                // The finally block releases the retriever on success and failure alike.
                if (retriever != null) {
                    retriever.release();
                }
            }
        } catch (Throwable th) {
            // Any other Throwable is rethrown unchanged, without being wrapped.
            throw sneakyThrow(th);
        }
    }

    public static boolean saveVideoFrame(String path, String saveImagePath) {
        // False only for an empty path or a missing file. Otherwise true, whether or not the frame
        // was written.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        VideoManager videoManager = new VideoManager(AppContext.getContext());
        // The frame at time 0 is written to saveImagePath, then both release steps free the
        // manager.
        videoManager.obtainVideoAnyFrame(path, 0, saveImagePath);
        videoManager.release();
        videoManager.finalRelease();
        return true;
    }

    public static VideoInfo readMetadata(android.media.MediaMetadataRetriever retriever, String path) {
        VideoInfo info = new VideoInfo();
        // Rotation is read only on API 17 and up; older devices get 0.
        info.rotation = Build.VERSION.SDK_INT >= 17 ? Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) : 0;
        long width = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)).longValue();
        long height = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)).longValue();
        info.width = width;
        info.height = height;
        info.duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        return info;
    }

    // Rethrows any throwable, including checked ones such as those from release(), without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** 0 when the file can't be read. */
    public static long getVideoWidth(String path) {
        VideoInfo info = extractVideoInfo(path);
        return info == null ? 0 : info.width;
    }

    /**
     * Like getVideoWidth, this returns 0 when extractVideoInfo gives null.
     */
    public static long getVideoHeight(String path) {
        VideoInfo info = extractVideoInfo(path);
        return info == null ? 0 : info.height;
    }

}
