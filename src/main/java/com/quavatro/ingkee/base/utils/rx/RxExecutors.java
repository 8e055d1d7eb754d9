package com.quavatro.ingkee.base.utils.rx;

import java.util.concurrent.ExecutorService;

import app.common.lib.thread.pool.executor.TaskExecutors;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class RxExecutors {

    /** Background work (io). */
    public static final ExecutorService Io = TaskExecutors.EXECUTOR.get();

    /** Periodic and delayed work. */
    public static final Scheduler.Worker Computation = Schedulers.computation().createWorker();
}
