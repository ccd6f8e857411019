/*
 * Runs a fixed list of tasks one after another on the calling thread, and reports true once every
 * task has finished without throwing.
 */
package com.qq.reader.statistics.task;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

public class QueueTask extends BaseTask<Boolean, Boolean> {

    private BaseTask[] tasks;

    public QueueTask(@NonNull BaseTask... tasks) {
        // The array is cloned, so later changes to the caller's array do not change the queue.
        this.tasks = tasks.clone();
    }

    @Override
    protected Boolean process(Boolean in) throws Exception {
        return in;
    }

    @Override
    public Boolean call() throws Exception {
        try {
            // Null entries are skipped and each task's return value is ignored. Only an exception
            // stops the loop; it goes to handleError and the result is false.
            for (Callable task : tasks) {
                if (task != null) {
                    task.call();
                }
            }

            return runAndNotify(true);
        } catch (Exception e) {
            handleError(e);
            return false;
        }
    }
}
