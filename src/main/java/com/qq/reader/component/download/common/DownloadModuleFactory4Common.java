/*
 * Creates the download worker for common tasks, always as a TaskWorker4Common.
 */
package com.qq.reader.component.download.common;

import android.content.Context;

import com.qq.reader.component.download.task.IDownloadModuleFactory;
import com.qq.reader.component.download.task.Task;
import com.qq.reader.component.download.task.TaskManager;
import com.qq.reader.component.download.task.TaskModuleType;
import com.qq.reader.component.download.task.TaskWorker;

public class DownloadModuleFactory4Common implements IDownloadModuleFactory {
    public DownloadModuleFactory4Common() {
    }

    @Override
    public TaskWorker createWorker(Class<? extends TaskModuleType> taskModuleTypeClass, TaskManager manager, Task task, Thread iConnectionReporter, Context context) {
        return new TaskWorker4Common(manager, task, iConnectionReporter, context);
    }
}
