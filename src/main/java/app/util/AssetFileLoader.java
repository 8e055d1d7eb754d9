/*
 * Makes sure an APK asset exists as a file under the cache root and returns that file's path. copy
 * streams the asset into place when the file is missing. When the file exists, copy compares
 * digests of the asset and the file and re-copies on a mismatch by deleting the file and calling
 * itself with a higher attempt count. prepareAsset calls copy only for a missing file, so the
 * digest comparison runs only through direct calls to copy.
 */
package app.util;

import app.cache.storage.FileUtils;

import android.content.Context;

import com.quavatro.ingkee.logger.IKLog;

import app.common.base.global.context.AppContext;
import lib.common.base.utils.android.io.IoUtils;
import lib.core.base.utils.common.text.StringUtils2;
import app.cache.storage.CacheDirectory;
import utils.file.FileHasher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies asset files into the local cache directory.
 */
public class AssetFileLoader {
    public static AssetFileLoader instance;

    /**
     * Lazily creates the shared instance on first call.
     */
    public static AssetFileLoader getInstance() {
        if (instance == null) {
            synchronized (AssetFileLoader.class) {
                instance = new AssetFileLoader();
            }
        }
        return instance;
    }


    public final String getLocalFileFullPath(String fileName) {
        // Joins the cache root and the file name by plain string concatenation, with no separator
        // added between them.
        return CacheDirectory.getRootDir() + fileName;
    }

    public final boolean copy(String filename, Context context, int countAttempt) {
        boolean result = false;
        String path = this.getLocalFileFullPath(filename);
        if (!StringUtils2.isEmpty(path)) {
            File theFilePath = new File(path);
            // Missing-file branch: a new file is created and filled from the asset stream in
            // 1024-byte chunks. result becomes true only after the whole stream is copied.
            if (!theFilePath.exists()) {
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    if (theFilePath.exists()) {
                        boolean isDelete = theFilePath.delete();
                        IKLog.d("AssetFileLoaderisDelete: " + isDelete);
                    }
                    boolean isCreate = theFilePath.createNewFile();
                    IKLog.d("AssetFileLoaderisCreate: " + isCreate);
                    is = context.getApplicationContext().getAssets().open(filename);
                    os = new FileOutputStream(theFilePath);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                    result = true;
                } catch (IOException e) {
                    // A failed copy deletes the partial file, so a later call sees the file as
                    // missing and tries again. The method returns false.
                    boolean isDelete = theFilePath.delete();
                    IKLog.d("AssetFileLoadercatch  isDelete: " + isDelete);
                } finally {
                    IoUtils.close(is);
                    IoUtils.close(os);
                }
            } else {
                InputStream assetFile = null;
                FileInputStream localFile = null;
                try {
                    assetFile = context.getApplicationContext().getAssets().open(filename);

                    // The asset and the local file are each hashed; if either digest is empty, the
                    // file is kept and reported as a success.
                    String assetFileMd5 = FileHasher.hash(assetFile);
                    String localCopyMd5 = FileHasher.hash(theFilePath);
                    File localCopyFile2 = new File(this.getLocalFileFullPath(filename));

                    // Only the first two attempts re-copy a mismatching file; later ones report success
                    if (!(StringUtils2.isEmpty(assetFileMd5) || StringUtils2.isEmpty(localCopyMd5))
                            && !assetFileMd5.equalsIgnoreCase(localCopyMd5)
                            && (countAttempt == 0 || countAttempt == 1)) {
                        boolean isDelete = theFilePath.delete();
                        IKLog.d("AssetFileLoaderisDelete: " + isDelete);
                        if (localCopyFile2.exists()) {
                            FileUtils.deleteFile(localCopyFile2);
                        }
                        // The recursive call finds the file deleted, so it takes the missing-file
                        // branch. Trace: copy(f, ctx, 0) with mismatching digests deletes the file
                        // and returns the result of copy(f, ctx, 1), which copies the asset again.
                        result = this.copy(filename, context, countAttempt + 1);
                    } else {
                        result = true;
                    }
                } catch (Exception e) {
                    // Any exception while opening or hashing leaves result false, and the local
                    // file is kept.
                    e.printStackTrace();
                } finally {
                    IoUtils.close(assetFile);
                    IoUtils.close(localFile);
                }
            }
        }

        return result;
    }

    /**
     * Returns the path whether or not the copy succeeded, so callers should check that the file
     * exists before using it.
     */
    public String prepareAsset(String fileName) {
        String path = this.getLocalFileFullPath(fileName);
        File theFilePath = new File(path);
        if (!theFilePath.exists()) {
            this.copy(fileName, AppContext.get(), 0);
        }
        return path;
    }

}
