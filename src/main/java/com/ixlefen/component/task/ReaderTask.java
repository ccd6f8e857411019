package com.ixlefen.component.task;

import java.io.Serializable;

/**
 * A unit of work for ReaderTaskHandler: runs the Runnable it was given (subclasses override run and call
 * super first). Tasks of higher priority are taken first from the pools' priority queues.
 */
public class ReaderTask implements Runnable, Comparable<ReaderTask>, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TASKNAME = "ReaderTask";

    private int priority = ReaderTaskHandler.NORM_PRIORITY;

    private transient Runnable task;

    public ReaderTask() {
    }

    public ReaderTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task != null) {
            task.run();
        }
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTaskName() {
        return TASKNAME;
    }

    @Override
    public int compareTo(ReaderTask other) {
        return Integer.compare(other.priority, priority);
    }
}
