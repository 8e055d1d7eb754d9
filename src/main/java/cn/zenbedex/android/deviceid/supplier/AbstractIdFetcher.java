package cn.zenbedex.android.deviceid.supplier;

import android.content.Context;
import android.util.Log;

import cn.zenbedex.android.deviceid.supplier.service.IdCallbackRegistry;
import cn.zenbedex.android.deviceid.supplier.service.IdSupplier;

/**
 * The base of every phone-maker supplier. notifyCallback() starts one: a supplier that asks without binding (a
 * content provider, a reflected class) hands its answer to the listener at once; AbstractIdProvider binds first.
 * Subclasses use either naming of the same calls (isSupported/isAvailable, getOaid/getFirstId, getVaid/getSecondId,
 * getAaid/getIdFromService, getUdid/getId, notifyCallback/register).
 */
public abstract class AbstractIdFetcher implements IdSupplier {
    public final Context context;
    public final CollectListener listener;

    public AbstractIdFetcher(Context context, CollectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public CollectListener getListener() {
        return listener;
    }

    public void notifyCallback() {
        register();
    }

    public void register() {
        IdCallbackRegistry.register(this);
    }

    public void handleException(Exception e) {
        Log.w(getClass().getSimpleName(), String.valueOf(e));
    }

    @Override
    public boolean isSupported() {
        return isAvailable();
    }

    public boolean isAvailable() {
        return false;
    }

    @Override
    public String getOaid() {
        return getFirstId();
    }

    public String getFirstId() {
        return null;
    }

    @Override
    public String getVaid() {
        return getSecondId();
    }

    public String getSecondId() {
        return null;
    }

    @Override
    public String getAaid() {
        return getIdFromService();
    }

    public String getIdFromService() {
        return null;
    }

    @Override
    public String getUdid() {
        return getId();
    }

    public String getId() {
        return null;
    }

    public String readProperty(String key) {
        return IdCallbackRegistry.systemProperty(key);
    }
}
