/*
 * Runs each submitted Runnable as a stat task on the shared ReaderTaskHandler queue. The Runnable
 * is wrapped in a ReaderStatTask subclass, and that subclass calls the task's own run before the
 * wrapped one.
 */
package com.qq.reader.common.stat;

import com.qq.reader.common.monitor.IRDMThreadProvider;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.component.task.ordinal.ReaderStatTask;

public class RDMThreadProvider implements IRDMThreadProvider {
    public RDMThreadProvider() {
    }

    @Override
    public void execute(Runnable run) {
        ReaderTaskHandler.getInstance().addTask(new TaskWrapper(run));
    }

    private class TaskWrapper extends ReaderStatTask {

        private Runnable run;

        public TaskWrapper(Runnable run) {
            this.run = run;
        }

        @Override
        public void run() {
            // The base task's run comes first; after it, a null Runnable is skipped, and any
            // Exception the Runnable throws is caught here and goes no further.
            super.run();
            try {
                if (run != null) {
                    run.run();
                }
            } catch (Exception ex) {}
        }
    }
}
