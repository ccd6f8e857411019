package com.ixlefen.component.task.ordinal;

import com.ixlefen.component.task.ReaderTask;

/**
 * Database work, run by ReaderTaskHandler one at a time on its DB queue thread.
 */
public class ReaderDBTask extends ReaderTask {

    public static final String TASKNAME = "ReaderDBTask";

    public ReaderDBTask() {
    }

    public ReaderDBTask(Runnable task) {
        super(task);
    }

    @Override
    public String getTaskName() {
        return TASKNAME;
    }
}
