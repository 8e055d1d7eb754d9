// Stand-in for the in-house media SDK's VideoGiftPlayer (native gift-video player), which can't be had: keeps its
// surface, file and playing state and reports its events on the main thread; it decodes and draws nothing.
package com.quavatro.meelivevideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.File;

public class VideoGiftPlayer {
    /** code 0: first frame shown; 1: played to the end; 3: the file can't be played. */
    public interface EventListener {
        void onVideoEvent(int code, int extra);
    }

    public final Context context;
    public final Handler main = new Handler(Looper.getMainLooper());
    public EventListener listener;
    public Surface surface;
    public int width, height;
    public String path;
    public boolean playing;

    public VideoGiftPlayer(Context context) {
        this.context = context;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setDisplaySurface(Surface surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public void startPlay() {
        playing = surface != null && path != null && new File(path).length() > 0;
        if (!playing) {
            post(3);
            return;
        }
        post(0);
        post(1);
    }

    public void stopPlay() {
        playing = false;
    }

    void post(int code) {
        main.post(() -> {
            if (listener != null && (playing || code == 3)) {
                if (code == 1) {
                    playing = false;
                }
                listener.onVideoEvent(code, 0);
            }
        });
    }
}
