/*
 * Provides a no-op download listener, so subclasses override only the callbacks they need.
 */
package com.qq.reader.component.download.common;

import com.qq.reader.component.download.common.task.IDownloadListener;
import com.qq.reader.component.download.common.task.IDownloadTask;

public class SimpleDownloadListener implements IDownloadListener {
    @Override
    public boolean onPrepare(IDownloadTask task, String path) {
        // Answers true so that preparation proceeds unchanged.
        return true;
    }

    @Override
    public boolean onReceiveTotalLength(IDownloadTask task, long totalLength) {
        // Also answers true for any reported total length.
        return true;
    }

    @Override
    public void onProgress(IDownloadTask task, long current, long total, float speed) {

    }

    @Override
    public void onFinish(IDownloadTask task, boolean result) {

    }

    @Override
    public void onCancel(IDownloadTask task) {

    }

    @Override
    public void onPause(IDownloadTask task) {

    }
}
