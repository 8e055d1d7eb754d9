/*
 * On startup, waits 10 ms, then on a background executor runs every registered directory's cleanup
 * and afterwards clears discarded storage.
 */
package app.cache.storage;

import bolts.Task;

import com.wellara.core.annotation.InkeComponent;

import app.common.base.AppComponent;

/**
 * 延迟执行：先清理所有缓存，再清理被丢弃的缓存
 */
@InkeComponent(order = 2)
public class CacheComponent implements AppComponent {

    @Override
    public void onStartup() {
        // The second continueWith is chained onto the first, so clearing discarded storage waits
        // until clearAll has finished.
        Task.delay(10L).continueWith(task -> {
            CacheManager.clearAll();
            return null;
        }, Task.BACKGROUND_EXECUTOR).continueWith(task -> {
            CacheManager.clearDiscardedStorage();
            return null;
        }, Task.BACKGROUND_EXECUTOR);
    }
}
