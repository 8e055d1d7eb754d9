/*
 * Holds the process-wide OkHttpClient. getClient returns the client stored by setClient or, when
 * none is stored, takes one from clientSupplier and keeps it. Both paths use the same lock.
 */
package app.net;

import android.content.Context;

import com.quavatro.ingkee.base.utils.guava.Suppliers;

import app.common.lib.thread.pool.executor.TaskExecutors;
import app.base.function.CachedSupplier;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

public class OkHttpHolder {

    /**
     * The default client runs its calls on the TaskExecutors executor, with a 10 s connect timeout
     * and 20 s read and write timeouts.
     */
    public final static CachedSupplier<OkHttpClient> clientSupplier = Suppliers
            .b(Suppliers.a(() ->
                    new OkHttpClient.Builder()
                            .dispatcher(new Dispatcher(TaskExecutors.executorSupplier.get()))
                            .connectTimeout(10000, TimeUnit.MILLISECONDS)
                            .readTimeout(20000, TimeUnit.MILLISECONDS)
                            .writeTimeout(20000, TimeUnit.MILLISECONDS)
                            .build()));
    public static final Object lock = new Object();
    public static OkHttpClient client = null;

    /**
     * The Context is not used. Passing null clears the stored client, so the next getClient takes
     * one from the supplier again.
     */
    public static void setClient(OkHttpClient client1, Context context) {
        synchronized (lock) {
            client = client1;
        }
    }

    public static OkHttpClient getClient() {
        synchronized (lock) {
            // The check and the assignment both sit under the lock, so concurrent first calls all
            // get the same client.
            if (client == null) {
                client = clientSupplier.get();
            }
            return client;
        }
    }

}
