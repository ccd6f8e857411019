/*
 * Runs Runnables one after another on a single dedicated HandlerThread named by the caller. The
 * constructor starts the thread before asking for its Looper, because a thread that has not been
 * started has no Looper to give. Tasks can be posted at once, after a delay or at an absolute
 * uptime, and pending ones can be removed. Posted Runnables run directly, while any plain Message
 * is consumed by handleMessage and ignored.
 */
package com.ixlefen.component.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class ReaderQueue {
    ReaderHandlerThread handlerThread;
    Handler handler;

    public ReaderQueue(String name) {
        handlerThread = new ReaderHandlerThread(name);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), handlerThread);
    }

    class ReaderHandlerThread extends HandlerThread implements Handler.Callback {

        public ReaderHandlerThread(String name) {
            super(name);
        }

        /**
         * Thread.setPriority sets the Java thread priority, not the Android process priority.
         */
        public ReaderHandlerThread(String name, int priority) {
            super(name);
            setPriority(priority);
        }

        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    }

    /**
     * Each add method returns false only when there is no handler; otherwise it returns true after
     * posting.
     */
    public boolean addTask(Runnable task) {
        if (handler == null)
            return false;
        handler.post(task);
        return true;
    }

    public boolean addTask(Runnable task, long delayMillis) {
        if (handler == null)
            return false;
        handler.postDelayed(task, delayMillis);
        return true;
    }

    /**
     * uptimeMillis is an absolute SystemClock uptime; a time already in the past makes the task
     * due at once.
     */
    public boolean addTaskAtTime(Runnable task, long uptimeMillis) {
        if (handler == null)
            return false;
        handler.postAtTime(task, uptimeMillis);
        return true;
    }

    /**
     * Removes every pending post of this Runnable; a run that has already started is not affected.
     */
    public void removeTask(Runnable task) {
        if (handler == null)
            return;
        handler.removeCallbacks(task);
    }
}
