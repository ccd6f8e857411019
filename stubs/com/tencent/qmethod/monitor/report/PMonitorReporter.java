// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: the reporter thread's handler; nothing is sent.
package com.tencent.qmethod.monitor.report;

import android.os.Handler;

import com.tencent.qmethod.monitor.base.thread.ThreadManager;

public class PMonitorReporter {
    public static final Handler handler = new Handler(ThreadManager.REPORTER_LOOPER);
}
