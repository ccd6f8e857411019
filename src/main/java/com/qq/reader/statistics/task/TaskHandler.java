/*
 * Provides one process-wide instance and a shared pool of five threads that runs submitted tasks.
 * Each submit returns a Future for the task's result. At most five tasks run at once, and the rest
 * wait in the pool's queue.
 */
package com.qq.reader.statistics.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskHandler {

    private static final TaskHandler instance;

    static {
        instance = new TaskHandler();
    }

    public static TaskHandler getInstance() {
        return instance;
    }

    private static final ExecutorService executor;

    static {
        executor = Executors.newFixedThreadPool(5);
    }

    public <I, O> Future<O> submit(BaseTask<I, O> task) {
        return executor.submit(task);
    }
}
