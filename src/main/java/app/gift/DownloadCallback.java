/*
 * Passes FileDownloader results back to a GiftPlayerController. A failed download stops playback
 * on the main thread, and a finished download plays the new file.
 */
package app.gift;

import com.quavatro.ingkee.logger.IKLog;
import app.share.log.MainThreadRunner;

import app.common.network.http.download.file.FileDownloader;

public class DownloadCallback implements FileDownloader.FileDownloadListener {

    public final GiftPlayerController owner;

    public DownloadCallback(GiftPlayerController owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(String error) {
        IKLog.i("3dGift", "Java download onFailure.. error: " + error, new Object[0]);
        // If the player was already released, there is nothing to stop.
        if (GiftPlayerController.getPlayer(owner) == null) return;
        MainThreadRunner.runOnMainThread(() -> owner.stopPlayback(true));
    }

    @Override
    public void onSuccess(String path) {
        // The player is checked before posting and again on the main thread, because stopPlayback
        // may null it in between.
        if (GiftPlayerController.getPlayer(owner) == null) return;
        MainThreadRunner.runOnMainThread(() -> {
            if (GiftPlayerController.getPlayer(owner) != null) {
                GiftPlayerController.getPlayer(owner).setVideoPath(path);
                GiftPlayerController.getPlayer(owner).startPlay();
            }
        });
    }
}
