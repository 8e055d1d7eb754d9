package app.common.lib.thread.pool.executor;

import com.quavatro.ingkee.base.utils.guava.Suppliers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.base.function.CachedSupplier;

/**
 * The app's shared thread pool, created on first use.
 */
public class TaskExecutors {

    public static final CachedSupplier<ExecutorService> EXECUTOR = Suppliers.b(Suppliers.a(new CachedSupplier<ExecutorService>() {
        @Override
        public ExecutorService get() {
            final AtomicInteger count = new AtomicInteger();
            return Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "task-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }));

    /** The pool given to OkHttp's Dispatcher. */
    public static final CachedSupplier<ExecutorService> executorSupplier = EXECUTOR;

    public static final CachedSupplier<ExecutorService> networkExecutor = EXECUTOR;

    /** Called first in a long-running worker thread: lowers its priority below the UI thread. */
    public static void onThreadStart() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }
}
