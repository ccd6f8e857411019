/*
 * Timeout task that reports its stored key to the callback as a failed upload, passing false as
 * the second argument.
 */
package com.ixlefen.dataReporter.runnable;

import com.ixlefen.dataReporter.YWDataReporter;
import com.ixlefen.dataReporter.log.YWReporterLog;

/**
 * 超时后执行的方法
 */
public class TimeOutRunnable implements Runnable {

    private long key;
    private YWDataReporter.IReportCallback callback;

    public TimeOutRunnable(YWDataReporter.IReportCallback callback) {
        this.callback = callback;
    }

    public void reset() {
        // After reset a run reports key 0 unless setKey is called first.
        key = 0;
    }

    public void setKey(long key) {
        this.key = key;
    }

    @Override
    public void run() {
        YWReporterLog.info("ContentValues", "time out!key:" + key);
        callback.uploadFailed(key, false);
    }
}
