package cn.zenbedex.android.deviceid.supplier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import cn.zenbedex.android.deviceid.supplier.service.IdCallbackRegistry;
import cn.zenbedex.android.deviceid.supplier.service.IdSupplier;

/**
 * A supplier that binds the phone maker's id service. connect() binds the intent; the subclass answers in
 * onServiceConnected. When the service can't be bound the listener hears "unavailable" at once.
 * Subclasses use either naming of the same calls (isSupported/isAvailable, getOaid/getFirstId, getVaid/getSecondId,
 * getAaid/getIdFromService, getUdid/getId, createIntent/createBindIntent).
 */
public abstract class AbstractIdProvider implements IdSupplier, ServiceConnection {
    public final Context context;
    public final CollectListener listener;

    public AbstractIdProvider(Context context, CollectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void connect() {
        boolean bound = false;
        try {
            Intent intent = createIntent();
            bound = intent != null && context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            logError(String.valueOf(e));
        }
        if (!bound) {
            IdCallbackRegistry.notifyListener(this);
        }
    }

    @Override
    public CollectListener getListener() {
        return listener;
    }

    @Override
    public abstract void onServiceConnected(ComponentName name, IBinder binder);

    @Override
    public void onServiceDisconnected(ComponentName name) {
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

    public Intent createIntent() {
        return createBindIntent();
    }

    public Intent createBindIntent() {
        return null;
    }

    public void logError(String msg) {
        Log.w(getClass().getSimpleName(), msg);
    }

    public String readValue(String key) {
        return readProperty(key);
    }

    public String readProperty(String key) {
        return IdCallbackRegistry.systemProperty(key);
    }
}
