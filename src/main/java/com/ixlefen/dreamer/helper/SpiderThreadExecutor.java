/*
 * Runs each formatting command on the shared ReaderTaskHandler by wrapping it in a short task,
 * which calls the task's own run before the command.
 */
package com.ixlefen.dreamer.helper;

import com.qq.reader.statistics.format.IFormateExecutor;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.component.task.ordinal.ReaderShortTask;

public class SpiderThreadExecutor implements IFormateExecutor {
    @Override
    public void execute(final Runnable command) {
        ReaderTaskHandler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                command.run();
            }
        });
    }
}
