package app.cache.storage;

import c.f_2;

import com.wellara.core.annotation.InkeComponent;

import app.base.core.AppComponent;

/**
 * 延迟执行：先清理所有缓存，再清理被丢弃的缓存
 */
@InkeComponent(order = 2)
public class CacheComponent implements AppComponent {

    @Override
    public void onStartup() {
        // clearAll is passed before clearDiscardedStorage; an IOException in the latter surfaces
        // as a RuntimeException.
        f_2.a(10L).b(task -> {
            CacheManager.clearAll();
            return null;
        }, f_2.i).b(task -> {
            CacheManager.clearDiscardedStorage();
            return null;
        }, f_2.i);
    }
}
