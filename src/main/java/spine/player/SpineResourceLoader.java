/*
 * Turns a Spine animation source into queued playback on a SpineQueuePlayer; the source can be a
 * remote zip URL, a bundle directory on disk, or a bundled Flutter asset. Remote zips are cached
 * under filesDir/spine in a directory named by the encoded URL. They are downloaded on an IO
 * thread and unzipped into that same directory, which is then searched for subdirectories ending
 * in bundle. Each bundle path is zipped with the sender and receiver head bitmaps, and the built
 * head entities are enqueued on the main thread. Every Rx subscription goes into one
 * CompositeSubscription, so release can cancel pending work before it releases the player and
 * clears the context.
 */
package spine.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavatro.ingkee.mechanism.http.DefaultSubscriber;

import app.cache.storage.FileUtils;
import app.common.network.http.download.file.FileDownloader;
import app.media.SpineHeadLoader;
import app.media.StringEncoder;
import app.media.ZipUtils;

import io.flutter.view.FlutterMain;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SpineResourceLoader {
    public Context context;
    public SpineQueuePlayer player;
    /**
     * Holds the download, unzip and load subscriptions. After release unsubscribes it, any
     * subscription added later is unsubscribed immediately.
     */
    public final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    public SpineResourceLoader(
            Context context,
            TextureRegistry.SurfaceTextureEntry textureEntry,
            Action1<String> callback) {
        this.context = context;
        this.player = new SpineQueuePlayer(context, textureEntry);
        // The loader's callback becomes the player's completion callback, so finished paths and
        // empty error notifications reach the same listener.
        this.player.setCompleteCallback(callback);
    }

    public void release() {
        // Cancels pending download, unzip and load chains before the player is released.
        subscriptions.unsubscribe();
        this.player.release();
        this.context = null;
    }

    public void stop() {
        player.stopAll();
    }


    public void play(String url, String sender, String receiver) {
        // The callback receives the extracted directory path, or an empty string when unzipping
        // failed or timed out.
        downloadFile(url, path -> {
            String logMessage = "JAVA start play. url=" + path;
            boolean res = false;
            if (!TextUtils.isEmpty(path)) {
                File downloadBundle = new File(path);
                if (downloadBundle.exists() && downloadBundle.isDirectory()) {
                    // path is a Directory.
                    for (File f : downloadBundle.listFiles()) {
                        // Only direct subdirectories whose names end in bundle are loaded, and
                        // each match is queued. A zip holding two such directories therefore plays
                        // two animations in a row.
                        if (f.isDirectory() && f.getName().endsWith("bundle")) {
                            loadBundle(f.getPath(), sender, receiver);
                            res = true;
                        }
                    }
                }
            }
            String resultMessage = "JAVA start play res. " + res;
            // When nothing is playable, the player reports an empty-path completion on the main
            // thread after 2000 ms, so the listener still hears back.
            if (!res) {
                if (player != null) {
                    Map<String, Object> arg = new HashMap<>();
                    arg.put("path", "error");
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (player != null) {
                            player.notifyCompletion();
                        }
                    }, 2000L);
                }
            }
        });
    }

    public void loadAsset(String assetPath, String sender, String receiver) {
        final Context ctx = this.context;
        if (ctx == null) {
            return;
        }
        // Resolves the asset's lookup key and mirrors it under filesDir. Copying runs only when
        // that directory is absent, so later calls reuse the extracted files.
        String assetKey = FlutterMain.getLookupKeyForAsset(assetPath);
        String bundledPath = ctx.getFilesDir().getAbsolutePath()
                + File.separator + assetKey;
        File extractPath = new File(bundledPath);
        if (!extractPath.exists()) {
            copyAssetDir(ctx, assetKey);
        }
        loadBundle(bundledPath, sender, receiver);
    }

    public void loadBundle(String bundle, String sender, String receiver) {
        // Waits for the head model and both avatar bitmaps, then builds head entities from all
        // three. The combined result is enqueued on the main thread under the bundle path.
        Subscription sub = Observable.zip(
                        SpineHeadLoader.loadHeadModel(bundle),
                        SpineHeadLoader.loadHeadBitmap(sender),
                        SpineHeadLoader.loadHeadBitmap(receiver),
                        SpineHeadLoader::buildHeadEntities)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Action1<List>) spineHeads -> {
                    player.enqueue(bundle, spineHeads);
                })
                .subscribe(new DefaultSubscriber("Spine load res"));
        subscriptions.add(sub);
    }

    /**
     * Returns the text after the last slash. For example, a/b/rose.zip gives rose.zip, and a/b/
     * gives b because split drops trailing empty strings. A string made only of slashes splits to
     * an empty array, so the whole string is returned.
     */
    public final String lastPathSegment(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String[] segments = url.split("/");
        int lastPos = segments.length - 1;
        return lastPos >= 0 ? segments[lastPos] : url;
    }

    public final String getSpineDir() {
        Context ctx = this.context;
        if (ctx == null) {
            return "";
        }
        return new File(ctx.getFilesDir(), "spine").getAbsolutePath();
    }

    /**
     * The encoded URL becomes the name of the per-download cache directory in downloadFile.
     */
    public final String hashKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return StringEncoder.encode(key);
    }

    public final void unzipFile(File zip, File dir, Action1<String> callback) {
        // Unzips on an IO thread and delivers the result on the main thread. If no result is
        // emitted within 5000 ms, the chain errors and doOnError gives the callback an empty
        // string.
        Subscription sub = Observable.just("")
                .observeOn(rx.schedulers.Schedulers.io()).map(input -> {
                    String logMessage = "Java unzipResource file "
                            + zip.exists() + " " + zip.getAbsolutePath();
                    if (zip.exists()) {
                        try {
                            // A false return and an IOException are handled alike: the target
                            // directory is deleted and an empty path is returned.
                            if (!ZipUtils.unzip(zip.getAbsolutePath(), dir.getAbsolutePath())) {
                                FileUtils.deleteDir(dir);
                                return "";
                            }
                        } catch (IOException e) {
                            String errorMessage = "Java unzipResource error: " + e.getMessage();
                            FileUtils.deleteDir(dir);
                            return "";
                        }
                    }
                    // A missing zip file also lands here, so the callback gets the directory path
                    // without any unzip.
                    return dir.getAbsolutePath();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Action1<String>) s -> {
                    if (callback != null) {
                        callback.call(s);
                    }
                })
                .timeout(5000L, TimeUnit.MILLISECONDS)
                .doOnError(e -> {
                    if (callback != null) {
                        callback.call("");
                    }
                })
                .subscribe(new DefaultSubscriber("Spine unzip"));
        subscriptions.add(sub);

    }

    /**
     * Chooses one of three routes for url: return an already extracted directory, unzip a cached
     * zip, or download the zip and then unzip it.
     */
    public final void downloadFile(String url, Action1<String> callback) {
        File rootDir = new File(getSpineDir(), hashKey(url));
        File zipFile = new File(rootDir, lastPathSegment(url));

        String zipPath = zipFile.getAbsolutePath();
        String dirPath = rootDir.getAbsolutePath();

        String logMessage = "JAVA downLoadFile. zip:" + zipPath + " dir:" + dirPath;

        // Cache hit: if the root directory is non-empty and its first listed entry does not end in
        // .zip, it is treated as already extracted and returned at once. Other entries are not
        // checked, and File.list guarantees no order.
        if (rootDir.exists() && rootDir.list() != null && rootDir.list().length > 0) {
            // zip not contain root path.
            if (!rootDir.list()[0].endsWith(".zip")) {
                callback.call(dirPath);
                return;
            }
        }

        // A cached non-empty zip is unzipped without downloading it again; unzipFile calls the
        // callback.
        if (zipFile.exists() && zipFile.length() > 0) {
            // callback in unzipFile.
            unzipFile(zipFile, rootDir, callback);
            return;
        }

        // Directory creation and the start of the download run on an IO thread.
        // SpineDownloadCallback then routes either outcome into unzipFile.
        Subscription sub = Observable.just(rootDir)
                .observeOn(rx.schedulers.Schedulers.io())
                .doOnNext((Action1<File>) subscriber -> {
                    if (!rootDir.exists()) {
                        rootDir.mkdirs();
                    }

                    FileDownloader.download(url, zipFile, new SpineDownloadCallback(
                            this, zipFile, rootDir, callback)
                    );
                })
                .subscribe(new DefaultSubscriber("Spine download"));
        subscriptions.add(sub);
    }

    public final void copyAssetDir(Context context, String assetDir) {
        try {
            // Copies the entries listed directly under assetDir into filesDir/assetDir, each as a
            // single file. An IOException while listing is printed and the copy stops.
            String[] assetNames = context.getAssets().list(assetDir);
            if (assetNames != null) {
                for (String assetName : assetNames) {
                    File path = new File(context.getFilesDir(), assetDir);
                    copyAssetFile(context, path, assetDir, assetName);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void copyAssetFile(Context context, File targetDir, String assetDir, String assetName) {
        // Creates the target directory on every call; mkdirs does nothing when it already exists.
        targetDir.mkdirs();
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getAssets().open(
                    assetDir + File.separator + assetName);

            os = new FileOutputStream(new File(targetDir, assetName));
            // copy start
            byte[] buffer = new byte[1024];
            int len = -1;
            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            // copy end
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally, so both streams are attempted whether or not the copy
            // threw.
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static entry point that SpineDownloadCallback uses to reach this instance's unzipFile.
     */
    public static void unzipThenCallback(SpineResourceLoader loader, File zip, File dir, Action1<String> callback) {
        loader.unzipFile(zip, dir, callback);
    }

}
