/*
 * Runs background tasks on a scheduled thread pool whose threads come from NamedThreadFactory.
 * schedule and execute both wrap each task in a TaskWrapper before submitting it. Both are
 * synchronized on the executor, so the shutdown check and the submission happen as one step, and
 * tasks are dropped silently while the flag is set.
 */
package com.ixtatix.star.executor;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务执行器
 */
public class DefaultTaskExecutor extends TaskExecutor {
    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Processor count minus one, clamped to 2..3: with 8 cores min(7,3)=3; with 2 cores
     * max(2,min(1,3))=2.
     */
    public static final int POOL_SIZE = Math.max(2, Math.min(CORE_COUNT - 1, 3));

    public final NamedThreadFactory threadFactory;
    public final ScheduledExecutorService scheduler;

    public boolean shutdown = false;

    static {
        new AtomicInteger(0);
    }

    public DefaultTaskExecutor() {
        threadFactory = new NamedThreadFactory();
        scheduler = Executors.newScheduledThreadPool(POOL_SIZE, threadFactory);
        new SparseArray<>();
        new SparseArray<>();
    }

    @Override
    public synchronized void schedule(long delayMillis, @NonNull Runnable task) {
        if (shutdown) {
            return;
        }
        task = new TaskWrapper(this, task);
        // Negative delays become zero, so such a task runs as soon as a pool thread is free.
        if (delayMillis <= 0) {
            delayMillis = 0;
        }
        scheduler.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public synchronized void execute(@NonNull Runnable task) {
        if (shutdown) {
            return;
        }
        task = new TaskWrapper(this, task);
        try {
            // Rejections from the pool are swallowed, so the caller gets no sign that the task did
            // not run.
            scheduler.execute(task);
        } catch (Exception ignored) {

        }
    }

}
