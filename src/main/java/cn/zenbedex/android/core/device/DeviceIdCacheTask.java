package cn.zenbedex.android.core.device;

import android.content.Context;

/** Persists the id the server handed back, to the preferences and the external store. */
public class DeviceIdCacheTask implements Runnable {
    public final DeviceIdCache cache;
    public final Context context;

    public DeviceIdCacheTask(DeviceIdCache cache, Context context) {
        this.cache = cache;
        this.context = context;
    }

    @Override
    public void run() {
        String id = DeviceIdCache.getCachedId(cache);
        DeviceIdCache.storeId(context, id);
        DeviceIdCache.storeExternalId(context, id);
    }
}
