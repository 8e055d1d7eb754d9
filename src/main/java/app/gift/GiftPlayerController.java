/*
 * Plays gift videos on a Flutter texture surface through VideoGiftPlayer. Each video file is
 * cached under files/3DGift and named after the last segment of its URL. play makes sure a player
 * exists, then on an IO thread either starts the cached file on the main thread or downloads it
 * with a DownloadCallback, which starts playback when the file arrives. Player events are
 * forwarded to onStarted and onStopped. stopPlayback detaches the listener and drops the player,
 * so the next play builds a new one.
 */
package app.gift;

import android.text.TextUtils;
import android.view.Surface;

import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.mechanism.http.DefaultSubscriber;
import com.quavatro.meelivevideo.VideoGiftPlayer;
import app.share.log.MainThreadRunner;

import app.common.base.global.context.AppContext;
import app.common.network.http.download.file.FileDownloader;

import io.flutter.view.TextureRegistry;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;

/**
    播放器管理
 */
public class GiftPlayerController {

    /**
     * Null after stopPlayback. DownloadCallback and the main-thread runnables check for null
     * before each use.
     */
    public VideoGiftPlayer player = null;
    public Surface surface = null;
    public Action1<Void> onStarted;
    public Action1<Void> onStopped;

    public GiftPlayerController(TextureRegistry.SurfaceTextureEntry textureEntry) {
        // The surface is created once here and reused by every player that initPlayer builds
        // later.
        surface = new Surface(textureEntry.surfaceTexture());
        initPlayer();
    }

    public static VideoGiftPlayer getPlayer(GiftPlayerController controller) {
        return controller.player;
    }

    public void setOnStopped(Action1<Void> onStopped) {
        this.onStopped = onStopped;
    }

    public void setOnStarted(Action1<Void> onStarted) {
        this.onStarted = onStarted;
    }

    public final String getGiftDir() {
        File file = new File(AppContext.getApplication().getFilesDir(), "3DGift");
        return file.getAbsolutePath();
    }

    public final void initPlayer() {
        if (player == null) {
            player = new VideoGiftPlayer(AppContext.getAppContext());
            VideoEventListener listener = new VideoEventListener();
            player.setEventListener(listener);
        }
        // Height is width scaled to 16:9 portrait with integer math; for example, width 1080 gives
        // 1920.
        int width = app.util.ScreenUtil.getScreenWidth(AppContext.getApplication());
        int height = width * 16 / 9;
        // On every call, including for an existing player, the surface is first cleared and then
        // attached again with the same size.
        player.setDisplaySurface(null, width, height);
        player.setDisplaySurface(surface, width, height);
    }

    /**
     * Returns the last path segment, for example "x/y/gift.mp4" gives "gift.mp4"; any query string
     * stays in the name. Split drops trailing empty parts, so "x/y/" gives "y", and "/" yields an
     * empty array, so the URL itself is returned.
     */
    public final String fileNameOf(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String[] split = url.split("/");
        int index = split.length - 1;
        if (index >= 0) {
            return split[index];
        } else {
            return url;
        }
    }

    public void play(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (surface == null) return;

        initPlayer();

        // Plays the cached file if present, otherwise downloads it first
        Observable.just(url)
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext((Action1<String>) url1 -> {
                    File dir = new File(getGiftDir());
                    if (!dir.exists()){
                        dir.mkdirs();
                    }
                    File file = new File(dir, fileNameOf(url));
                    // An existing file counts as cached and is played directly without
                    // downloading.
                    if (file.exists()) {
                        IKLog.i("3dGift", "exist,start play.. "+url, new Object[0]);
                        MainThreadRunner.runOnMainThread(() -> {
                            if (player != null) {
                                player.setVideoPath(file.getAbsolutePath());
                                player.startPlay();
                            }
                        });
                    } else {
                        IKLog.i("3dGift", "start download.. "+url, new Object[0]);
                        // The callback keeps this controller so it can reach the player, which may
                        // have been replaced or released by the time the download finishes.
                        FileDownloader.download(url, file, new DownloadCallback(this));
                    }
                })
                .subscribe(new DefaultSubscriber("3dGift"));
    }

    public void stopPlayback(boolean showLastFrame) {
        // With showLastFrame, onStarted is called before teardown; this is the path
        // DownloadCallback takes after a failed download.
        if (showLastFrame) {
            if (onStarted != null) onStarted.call(null);
        }

        if (player != null) {
            // The listener is removed before stopPlay, so events raised while stopping do not
            // reach onStarted or onStopped.
            player.setEventListener(null);
            player.stopPlay();
            player = null;
        }
    }

    public class VideoEventListener implements VideoGiftPlayer.EventListener {

        @Override
        public void onVideoEvent(int code, int extra) {
            // Codes 1, 2 and 3 call onStarted, code 0 calls onStopped, and all other codes are
            // ignored.
            switch (code) {
                case 1:
                case 2:
                case 3:
                    if (onStarted != null) onStarted.call(null);
                    break;
                case 0:
                    if (onStopped != null) onStopped.call(null);
                    break;
            }
        }
    }
}
