/*
 * Runs tasks on one process-wide pool of five threads; submit returns a Future whose get yields
 * the task's result or the exception its call threw.
 */
package com.qq.reader.abtest_sdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskHandler {

    private final static TaskHandler INSTANCE = new TaskHandler();

    private final static ExecutorService EXECUTOR = Executors.newFixedThreadPool(5);

    public static TaskHandler getInstance() {
        return INSTANCE;
    }

    public <I, O> Future<O> submit(BaseTask<I, O> task) {
        return EXECUTOR.submit(task);
    }

}
