/*
 * Runs posted tasks one at a time, in posting order, on a single low-priority background thread
 * created by the first getInstance call; ProcessReports posts its storage work here. Null tasks
 * are ignored.
 */
package com.ixlefen.push.event.report;

import android.os.Handler;
import android.os.HandlerThread;

public class ReportDBHandler {
    private static volatile ReportDBHandler instance;
    private Handler handler;

    private ReportDBHandler() {
        HandlerThread handlerThread = new HandlerThread("ReportDBHandlerThread", Thread.MIN_PRIORITY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Double-checked locking on a volatile field; the lock object is ReportManager.class, the same
     * one ReportManager's getInstance uses.
     */
    public static ReportDBHandler getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportDBHandler();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        handler.post(runnable);
    }


}
