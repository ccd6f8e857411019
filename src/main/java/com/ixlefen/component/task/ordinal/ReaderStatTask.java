package com.ixlefen.component.task.ordinal;

import com.ixlefen.component.task.ReaderTask;

/**
 * Statistics work, run by ReaderTaskHandler one at a time on its STAT queue thread.
 */
public class ReaderStatTask extends ReaderTask {

    public static final String TASKNAME = "ReaderStatTask";

    public ReaderStatTask() {
    }

    public ReaderStatTask(Runnable task) {
        super(task);
    }

    @Override
    public String getTaskName() {
        return TASKNAME;
    }
}
