package push.route;

import app.cache.storage.CacheDirectory;

/**
 * The folder of push task files; files older than 7 days go at the startup cleanup.
 */
public class TaskCache {
    public static final CacheDirectory store = CacheDirectory.builder("push_task").addExpiryDays(7).build();
}
