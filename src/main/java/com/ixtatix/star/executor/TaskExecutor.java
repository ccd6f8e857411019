/*
 * Holds one process-wide executor, built lazily as a DefaultTaskExecutor; the synchronized getter
 * keeps concurrent first calls from building two.
 */
package com.ixtatix.star.executor;

import androidx.annotation.NonNull;

/**
 * 子线程任务执行器
 */
public abstract class TaskExecutor {
    public static volatile TaskExecutor instance = null;

    public static synchronized TaskExecutor getInstance() {
        if (null == instance) {
            instance = new DefaultTaskExecutor();
        }
        return instance;
    }

    public abstract void schedule(long delayMillis, @NonNull Runnable task);

    public abstract void execute(@NonNull Runnable task);
}
