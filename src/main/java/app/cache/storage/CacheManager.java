/*
 * Keeps a static registry of cache directories. register adds each directory once and passes every
 * directory except the discard store's own to a DiscardStorageClear set to 120 days. clearAll runs
 * cleanup on each registered directory, and clearDiscardedStorage asks that object to remove
 * discarded storage, rethrowing IOException unchecked.
 */
package app.cache.storage;

import com.quavatro.ingkee.storage.DiscardStorageClear;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CacheManager {

    public static final List<CacheDirectory> cacheDirs = new LinkedList<>();

    public static final DiscardStorageClear discardStorage = new DiscardStorageClear(120, TimeUnit.DAYS);

    static {
        register(discardStorage.storage);
        System.currentTimeMillis();
    }

    /**
     * 注册 CacheDirectory
     */
    public static void register(CacheDirectory dir) {
        // CacheDirectory does not override equals, so duplicates are detected by identity.
        if (cacheDirs.contains(dir)) {
            return;
        }

        cacheDirs.add(dir);
        // The discard store's own directory is registered by the static block and is never passed
        // to discard.
        if (dir != discardStorage.storage) {
            discardStorage.discard(dir);
        }
    }

    /**
     * 遍历所有缓存，如果满足清理条件则进行真正的清理。
     */
    public static void clearAll() {
        for (CacheDirectory dir : cacheDirs) {
            dir.cleanup();
        }
    }

    /**
     * 清理被抛弃的缓存
     */
    public static void clearDiscardedStorage() {
        try {
            discardStorage.clearDiscarded();
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    /**
     * 确保目录存在
     */
    public static File ensureDirExists(File dir) {
        // Tries mkdir, then mkdirs to create missing parents. A failure is not reported, and the
        // same File is returned either way.
        if (dir.exists() && dir.isDirectory()) {
            return dir;
        }

        boolean mkdir = dir.mkdir();
        if (mkdir) {
            return dir;
        }

        mkdir = dir.mkdirs();
        if (!mkdir) {
            String message = "makeSureDirExists: mkdir failed, dir = " + dir;
        }

        return dir;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
