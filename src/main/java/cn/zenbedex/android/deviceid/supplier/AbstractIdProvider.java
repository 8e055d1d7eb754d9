package cn.zenbedex.android.deviceid.supplier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * A supplier that binds the phone maker's id service: notifyCallback() binds createIntent()/createBindIntent(), and
 * the subclass answers in onServiceConnected. When the service can't be bound the listener hears "unavailable" at once.
 */
public abstract class AbstractIdProvider extends AbstractIdFetcher implements ServiceConnection {

    public AbstractIdProvider(Context context, CollectListener listener) {
        super(context, listener);
    }

    @Override
    public void notifyCallback() {
        boolean bound = false;
        try {
            Intent intent = createIntent();
            bound = intent != null && context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            logError(String.valueOf(e));
        }
        if (!bound) {
            super.notifyCallback();
        }
    }

    @Override
    public abstract void onServiceConnected(ComponentName name, IBinder binder);

    @Override
    public void onServiceDisconnected(ComponentName name) {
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
}
