package com.ixlefen.push.event.report;

import android.os.Message;

/**
 * Drops buffered reports and asks the worker to delete every stored one.
 */
class ProcessReports$3 implements Runnable {
    ProcessReports owner;

    @Override
    public void run() {
        owner.pendingReports.clear();


        Message msg = Message.obtain();
        msg.what = 2;
        owner.worker.send(msg);
    }
}
