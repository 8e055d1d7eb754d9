/*
 * Deletes the direct children of a folder whose last-modified time is at least a fixed age in the
 * past. shouldClean always accepts, so age is the only test.
 */
package app.cache.storage;

import app.base.core.global.app.file.FileOps;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class ExpiredFileCleaner implements FileCleaner {

    public final long maxAgeMillis;

    /**
     * @param expiryTime 过期时间，例如 7 配合 {@link TimeUnit#DAYS}
     * @param unit       指定 {@code expiryTime} 的时间单位
     */
    public ExpiredFileCleaner(int expiryTime, TimeUnit unit) {
        // For example, 7 with DAYS gives 604,800,000 ms.
        long maxAgeMillis = unit.toMillis(expiryTime);
        this.maxAgeMillis = maxAgeMillis;
    }

    @Override
    public boolean shouldClean(File dir) {
        return true;
    }

    /**
     * 根据文件时间是否过期来判断是否需要清理。
     *
     * @see File#lastModified()
     */
    @Override
    public void clean(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            long lastModified = file.lastModified();
            // Because the test is >=, a child modified exactly maxAgeMillis ago is deleted too.
            if (System.currentTimeMillis() - lastModified >= maxAgeMillis) {
                FileOps.beforeDelete(file);
                FileUtils.deleteFile(file);
            }
        }
    }
}
