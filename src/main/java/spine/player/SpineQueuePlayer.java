/*
 * Plays Spine animations one at a time on a GameView that draws into a Flutter surface texture.
 * enqueue adds an item to a FIFO queue and calls playNext, which starts the head item only when
 * nothing is playing. The GameView listener clears isPlaying, reports the finished path and pulls
 * the next item, and an empty queue stops playback. release sets isReleased, which makes enqueue,
 * playNext and the completion listener return early, and it drops the view.
 */
package spine.player;

import android.content.Context;

import cocos.view.GameView;

import io.flutter.view.TextureRegistry;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import rx.functions.Action1;

import org.cocos2dx.lib.SpineHeadEntity;

public class SpineQueuePlayer {
    public static class PlayItem {
        public PlayItem(String path, List<SpineHeadEntity> spineHeads) {
            this.path = path;
            this.spineHeads = spineHeads;
        }

        public String path;
        public List<SpineHeadEntity> spineHeads;
    }

    public GameView gameView;
    /**
     * Pending items in arrival order, polled from the head by playNext; items enqueued while one
     * plays wait here.
     */
    public final Queue<PlayItem> pendingQueue = new ArrayDeque<>();
    public boolean isPlaying;
    public boolean isReleased;
    public TextureRegistry.SurfaceTextureEntry textureEntry;
    public Action1<String> onCompleteCallback;

    public SpineQueuePlayer(Context context, TextureRegistry.SurfaceTextureEntry textureEntry) {
        this.textureEntry = textureEntry;
        init(context);
    }

    public final void init(Context context) {
        gameView = new GameView(context, this.textureEntry);
        gameView.setListener((path) -> {
            String logMessage = "onPlayComplete. isReleased:" + isReleased;
            isPlaying = false;
            if (isReleased) {
                return;
            }
            if (onCompleteCallback != null) {
                onCompleteCallback.call(path);
            }
            playNext();
        });
        if (gameView != null) {
            gameView.onResume();
        }

        // The first playNext runs on the view's handler 2000 ms after init, so items enqueued
        // earlier still wait for a later trigger. The null check skips it if release already
        // cleared the view.
        gameView.handler.postDelayed(() -> {
            if (gameView != null) {
                playNext();
            }
        }, 2000L);
    }

    public final void playNext() {
        if (isReleased) {
            return;
        }
        if (isPlaying) {
            return;
        }

        String sizeMessage = "outQueue size :" + pendingQueue.size();
        PlayItem item = pendingQueue.poll();
        if (item != null) {
            String startMessage = "outQueue startPlay path=" + item.path;
            isPlaying = true;
            gameView.postSpineEvent(item.path, item.spineHeads);
        } else {
            // The queue is drained. isPlaying is already false here, so stopAll only clears state
            // and does not call stopRendering.
            stopAll();
        }
    }

    public void release() {
        isReleased = true;
        if (gameView != null) {
            gameView.setListener(null);
            gameView.release();
            gameView = null;
        }
    }

    public void stopAll() {
        String logMessage = "stopAim size :" + pendingQueue.size();
        pendingQueue.clear();
        // Rendering is stopped only when an item is marked as in progress and the view still
        // exists.
        if (isPlaying && gameView != null) {
            gameView.stopRendering();
        }
        isPlaying = false;
    }

    public void setCompleteCallback(Action1<String> onCompleteCallback) {
        this.onCompleteCallback = onCompleteCallback;
    }

    public void notifyCompletion() {
        Action1<String> callback = this.onCompleteCallback;
        if (callback != null) {
            // Sends an empty path to the listener without touching the queue or isPlaying; the
            // loader uses it to report that nothing could be played.
            callback.call("");
        }
    }

    public void enqueue(final String path, List<SpineHeadEntity> spineHeads) {
        String logMessage = "runAnim called. path:" + path;
        if (isReleased) {
            return;
        }
        pendingQueue.add(new PlayItem(path, spineHeads));
        playNext();
    }

}
