package cn.zenbedex.android.collector;

import java.util.concurrent.Callable;

/** Runs one collection step; a failing step throws, and the probe records the error. */
public class CollectorManager {
    public final Callable<Object> step;

    public CollectorManager(Callable<Object> step) {
        this.step = step;
    }

    public Object run() throws Exception {
        return step.call();
    }
}
