package com.ixlefen.push.event.report;

import android.os.Message;

/**
 * Flushes buffered reports, then schedules an upload after delay unless one is already queued.
 */
class ProcessReports$2 implements Runnable {
    long delay;
    ProcessReports owner;

    @Override
    public void run() {
        owner.flushPending();
        Message msg = Message.obtain();
        msg.what = 1;

        owner.worker.sendDelayedIfAbsent(msg, delay);
    }
}
