/*
 * Routes a file download back into the resource loader. Whether the download succeeds or fails, it
 * passes the same zip file, target directory and result callback to
 * SpineResourceLoader.unzipThenCallback, so the caller always gets its answer through the unzip
 * step.
 */
package spine.player;

import app.common.network.http.download.file.FileDownloader;

import java.io.File;

import rx.functions.Action1;

public class SpineDownloadCallback implements FileDownloader.FileDownloadListener {
    public final SpineResourceLoader loader;
    public final File zipFile;
    public final File targetDir;
    public final Action1<String> callback;

    public SpineDownloadCallback(
            SpineResourceLoader loader,
            File zipFile, File targetDir, Action1<String> callback) {
        this.loader = loader;
        this.zipFile = zipFile;
        this.targetDir = targetDir;
        this.callback = callback;
    }

    @Override
    public void onFailure(final String error) {
        String logMessage = "Java download zip onFailure.. error: " + error;
        // Failure takes the same path as success. unzipFile returns the directory path without
        // unzipping when the zip file does not exist, so the callback still receives a path.
        SpineResourceLoader.unzipThenCallback(loader, this.zipFile, this.targetDir, this.callback);
    }

    @Override
    public void onSuccess(final String path) {
        SpineResourceLoader.unzipThenCallback(loader, this.zipFile, this.targetDir, this.callback);
    }
}
