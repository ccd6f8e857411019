package com.ixlefen.component.task.ordinal;

import com.ixlefen.component.task.ReaderTask;

/**
 * File and other blocking IO work, run by ReaderTaskHandler in its IO pool (newest first).
 */
public class ReaderIOTask extends ReaderTask {

    public static final String TASKNAME = "ReaderIOTask";

    public ReaderIOTask() {
    }

    public ReaderIOTask(Runnable task) {
        super(task);
    }

    @Override
    public String getTaskName() {
        return TASKNAME;
    }
}
