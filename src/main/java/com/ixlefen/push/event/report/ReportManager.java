/*
 * Owns one low-priority background thread, created by the first getInstance call, and runs posted
 * tasks on it either now or after a delay. Tasks run one at a time as their times come due, and
 * removeCallback cancels runs of a task that have not yet started.
 */
package com.ixlefen.push.event.report;

import android.os.Handler;
import android.os.HandlerThread;

public class ReportManager {
    private static volatile ReportManager instance;

    private Handler handler;

    private ReportManager() {
        HandlerThread handlerThread = new HandlerThread("TaskHandlerThread", Thread.MIN_PRIORITY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * 单例模式，DCL方式的单例
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    /**
     * A null task is ignored; the delay counts from the moment of posting.
     */
    public void postDelayed(Runnable runnable, long delayInMillis) {
        if (runnable == null) {
            return;
        }

        handler.postDelayed(runnable, delayInMillis);
    }

    public void removeCallback(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
