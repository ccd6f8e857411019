package com.ixlefen.component.task.ordinal;

import com.ixlefen.component.task.ReaderTask;
import com.ixlefen.component.task.ReaderTaskHandler;

/**
 * Holds a pool task on a queue until its delay has passed, then hands it to ReaderTaskHandler.
 */
public class ReaderDelayTaskWrapper extends ReaderTask {

    private final ReaderTask task;

    public ReaderDelayTaskWrapper(ReaderTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ReaderTaskHandler.getInstance().addTask(task);
    }
}
