// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: one background looper for reports.
package com.tencent.qmethod.monitor.base.thread;

import android.os.HandlerThread;
import android.os.Looper;

public class ThreadManager {
    public static final Looper REPORTER_LOOPER;

    static {
        HandlerThread thread = new HandlerThread("pmonitor_reporter");
        thread.start();
        REPORTER_LOOPER = thread.getLooper();
    }
}
