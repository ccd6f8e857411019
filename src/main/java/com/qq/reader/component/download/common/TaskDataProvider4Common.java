/*
 * Connects the download task framework to CommonDownloadDbHelper for CommonDownloadTask objects.
 * Each method acts only on that task type and silently ignores any other, and deleteTask also
 * removes the task's final and temporary files from disk.
 */
package com.qq.reader.component.download.common;

import com.qq.reader.component.download.common.task.CommonDownloadTask;
import com.qq.reader.component.download.sdk.QRDownloadPluginManager;
import com.qq.reader.component.download.task.ITaskDataProvider;
import com.qq.reader.component.download.task.Task;
import com.qq.reader.component.download.task.TaskStateContext;
import com.qq.reader.component.download.utils.FileUtils4Game;

import java.io.File;

public class TaskDataProvider4Common implements ITaskDataProvider {

    private CommonDownloadDbHelper commonDbHelper;

    public TaskDataProvider4Common() {
        // The helper's database path comes from the context held by the plugin manager, so that
        // context must be available before this provider is built.
        commonDbHelper = CommonDownloadDbHelper.getInstance(QRDownloadPluginManager.getInstance().getContext());
    }

    @Override
    public void updateTask(Task task) {
        if (task instanceof CommonDownloadTask && commonDbHelper != null) {
            commonDbHelper.updateTask((CommonDownloadTask) task);
        }
    }


    /**
     * 删除所有目标数据
     */
    @Override
    public void deleteTask(TaskStateContext taskStateContext) {
        // The database row is removed first, then both files; each path must be non-null, since
        // new File(null) throws NullPointerException.
        Task onJsTaskCreated = taskStateContext.getTask();
        if (onJsTaskCreated instanceof CommonDownloadTask && commonDbHelper != null) {
            CommonDownloadTask webTask = (CommonDownloadTask) onJsTaskCreated;
            commonDbHelper.deleteTask(webTask);
            String filePath = webTask.getFilePath();
            String tempFilePath = webTask.getTempFilePath();
            FileUtils4Game.deleteFile(new File(filePath));
            FileUtils4Game.deleteFile(new File(tempFilePath));
        }
    }


    /**
     * 重置taskdb信息至初始状态
     */
    @Override
    public void resetTask(Task task) {
        if (task instanceof CommonDownloadTask && commonDbHelper != null) {
            CommonDownloadTask webTask = (CommonDownloadTask) task;
            commonDbHelper.deleteTask(webTask);
            // Deleting first means saveTask finds no row and inserts a fresh one built from the
            // task's current field values.
            commonDbHelper.saveTask(webTask);
        }
    }


    @Override
    public boolean saveTask(Task task) {
        if (task instanceof CommonDownloadTask && commonDbHelper != null) {
            CommonDownloadTask commonDownloadTask = (CommonDownloadTask) task;
            commonDbHelper.saveTask(commonDownloadTask);
        }
        // Returns true even for other task types or when the database write failed, because the
        // helper swallows its exceptions.
        return true;
    }
}
