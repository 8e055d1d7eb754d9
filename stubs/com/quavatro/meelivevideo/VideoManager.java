// Stand-in for the native video SDK's editing tool: grabs a frame with the platform's
// MediaMetadataRetriever; there is no native transcoder, so a conversion fails.
package com.quavatro.meelivevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;

public class VideoManager {
    public final Context context;

    public VideoManager(Context context) {
        this.context = context;
    }

    /** Saves the frame at timeMs of the video as a JPEG; false when it can't. */
    public boolean obtainVideoAnyFrame(String videoPath, int timeMs, String imagePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L);
            if (frame == null) {
                return false;
            }
            try (FileOutputStream out = new FileOutputStream(imagePath)) {
                return frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public boolean convertVideoMp4(String input, String output, int width, int height, int bitrateKbps, int fps, int audioKbps) {
        return false;
    }

    public void release() {
    }

    public void finalRelease() {
    }
}
