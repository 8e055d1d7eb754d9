/*
 * Describes one cache folder. A Builder collects a base-folder provider, a subfolder name, an
 * enabled flag and expiry cleaners, and build() fixes them into a CacheDirectory. getDir resolves
 * the provider's folder plus the subfolder on first use, creates both levels and caches the
 * result. resolveFile and cleanup both go through getDir, and resolveFile also moves a file out of
 * an optional legacy folder on first lookup. Static helpers give the app's root and log folders
 * under the files directory, and the subfolder name depends on whether the manifest marks a test
 * server.
 */
package app.cache.storage;

import android.os.Environment;

import com.quavatro.ingkee.logger.IKLog;

import e.j.b.m.channel.ChannelHelper;
import app.common.base.global.context.AppContext;
import app.base.function.CachedSupplier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CacheDirectory {

    /**
     * Base folder for files: the app's files directory plus "Silian", or "SilianTest" when the
     * manifest marks a test server.
     */
    public static final CachedSupplier<File> internalFilesDirProvider =
            () -> new File(AppContext.getApplication().getFilesDir(), getSubDirName());

    /**
     * Same layout as internalFilesDirProvider, but under the app's cache directory instead of its
     * files directory.
     */
    public static final CachedSupplier<File> internalCacheDirProvider;

    // 外部存储目录的 provider 创建后不会被保存
    static {
        CachedSupplier<File> externalFilesDirProvider = () -> {
            if (isExternalStorageMounted()) {
                File externalFilesDir = AppContext.getApplication().getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    return new File(externalFilesDir, getSubDirName());
                }
            }
            return internalFilesDirProvider.get();
        };
        internalCacheDirProvider = () -> new File(AppContext.getApplication().getCacheDir(), getSubDirName());
        CachedSupplier<File> externalCacheDirProvider = () -> {
            if (isExternalStorageMounted()) {
                File externalCacheDir = AppContext.getApplication().getExternalCacheDir();
                if (externalCacheDir != null) {
                    return new File(externalCacheDir, getSubDirName());
                }
            }
            return internalCacheDirProvider.get();
        };
    }

    public static String getSubDirName() {
        return ChannelHelper.isTestServerFromManifest() ? "SilianTest" : "Silian";
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public final FileCleaner cleaner;
    public final boolean enabled;
    public final File legacyDir;
    public final CachedSupplier<File> dirProvider;
    public final String subDirName;

    /**
     * Null until the first getDir call; volatile so that other threads see the cached folder once
     * it is set.
     */
    public volatile File resolvedDir;

    /**
     * Copies the builder's settings and wraps its cleaners, so a builder with no cleaners yields a
     * cleaner that never accepts a folder.
     */
    public CacheDirectory(Builder builder) {

        this.dirProvider = Builder.getDirProvider(builder);

        this.subDirName = Builder.getSubDirName(builder);

        this.enabled = Builder.isEnabled(builder);

        this.cleaner = new FileCleaner.CompositeFileCleaner(Builder.getCleaners(builder));

        this.legacyDir = Builder.getLegacyDir(builder);

    }

    public static Builder builder(String subDirName) {
        return new Builder(subDirName);
    }

    /**
     * Looks in the current folder first. When the file is absent there and a legacy folder is set,
     * a copy found in the legacy folder is renamed into the current folder. For "a.dat" present
     * only in the legacy folder, a successful rename returns the new path and a failed rename
     * returns the legacy path. When neither folder has the file, the new path is returned without
     * creating anything.
     */
    public File resolveFile(String fileName) {
        File file = new File(getDir(), fileName);
        if (file.exists()) {
            return file;
        }

        if (legacyDir != null) {
            File lastFile = new File(legacyDir, fileName);
            if (lastFile.exists() && !file.exists()) {
                boolean renameSucceed = lastFile.renameTo(file);
                if (!renameSucceed) {

                    IKLog.w("rename失败, from:" + lastFile + ", to: " + file);

                    // rename 失败，返回旧目录中的文件。
                    return lastFile;
                }
            }
        }

        return file;
    }

    /**
     * Synchronized so that concurrent first calls resolve and create the folder only once. With
     * the default provider and subDirName "img", the result is files/Silian/img. ensureDirExists
     * does not throw on failure, so the returned folder may not exist.
     */
    public synchronized File getDir() {
        if (resolvedDir == null) {
            File dir = dirProvider.get();
            CacheManager.ensureDirExists(dir);

            File subDir = new File(dir, subDirName);
            CacheManager.ensureDirExists(subDir);
            resolvedDir = subDir;
        }
        return resolvedDir;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Resolving the folder first also creates it; the composite cleaner then runs only if one of
     * its cleaners accepts that folder.
     */
    public void cleanup() {
        File dir = getDir();
        if (cleaner.shouldClean(dir)) {
            cleaner.clean(dir);
        }
    }

    public static class Builder {
        public volatile CachedSupplier<File> dirProvider;
        public final String subDirName;
        public boolean enabled = true;
        public final List<FileCleaner> cleaners;
        public File legacyDir;

        /**
         * Defaults: the internal files folder as base, enabled, no cleaners and no legacy folder.
         */
        public Builder(String subDirName) {
            this.dirProvider = internalFilesDirProvider;
            this.subDirName = subDirName;
            this.cleaners = new ArrayList<>();
        }

        public static CachedSupplier getDirProvider(Builder self) {
            return self.dirProvider;
        }

        public static String getSubDirName(Builder self) {
            return self.subDirName;
        }

        public static boolean isEnabled(Builder self) {
            return self.enabled;
        }

        public static List getCleaners(Builder self) {
            return self.cleaners;
        }

        public static File getLegacyDir(Builder self) {
            return self.legacyDir;
        }

        public Builder setDirProvider(CachedSupplier<File> provider) {
            this.dirProvider = provider;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Each call adds another cleaner. During cleanup every one of them runs, so the smallest
         * day count decides which files are removed.
         */
        public Builder addExpiryDays(int days) {
            ExpiredFileCleaner cleaner = new ExpiredFileCleaner(days, TimeUnit.DAYS);
            this.cleaners.add(cleaner);
            return this;
        }

        public CacheDirectory build() {
            return new CacheDirectory(this);
        }
    }

    /** The app's folder (files/Silian), created when missing; ends with "/" so names append directly. */
    public static String getRootDir() {
        File dir = internalFilesDirProvider.get();
        CacheManager.ensureDirExists(dir);
        return dir.getAbsolutePath() + File.separator;
    }

    /** The folder IKLog writes to (AppBootstrap.initLogger's logPath). */
    public static String getLogPath() {
        // If the root is <files>/Silian/, the log folder is <files>/Silian/recorder_log/Silian/;
        // only the root is created here, not the log folder.
        return getRootDir() + "recorder_log/" + getSubDirName() + File.separator;
    }

}
