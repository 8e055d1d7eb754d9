/*
 * Handles the end of a face-gift zip download. On success and on failure alike, it hands the zip,
 * the target folder and the caller's callback to VideoSender2.unzipResource. When the zip is
 * absent, that method still passes the folder path to the callback.
 */
package app.live.sender;

import app.common.network.http.download.file.FileDownloader;

import java.io.File;

import rx.functions.Action1;

public class DownloadCallback implements FileDownloader.DownloadListener {
    /**
     * Zip file the downloader writes to; it is unzipped once the download finishes.
     */
    public final File zipFile;
    /**
     * Folder the zip is extracted into. Its path, or an empty string if the unzip fails, goes to
     * the callback.
     */
    public final File targetDir;
    public final Action1 callback;

    public DownloadCallback(VideoSender2 videoSender2, File zipFile, File targetDir, Action1 callback) {
        this.zipFile = zipFile;
        this.targetDir = targetDir;
        this.callback = callback;
    }

    @Override
    public void onFailure(String error) {
        String errMsg = "Java download zip onFailure.. error: " + error;
        VideoSender2.unzipResource(zipFile, targetDir, callback);
    }

    @Override
    public void onSuccess(String path) {
        VideoSender2.unzipResource(zipFile, targetDir, callback);
    }
}
