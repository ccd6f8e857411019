// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: watches one looper; nothing is collected.
package com.tencent.rmonitor.looper;

import android.os.Looper;

import com.tencent.rmonitor.looper.provider.LagParam;

public class ImportantThreadMonitor {
    private final Looper looper;
    private final LagParam param;
    private boolean running;

    public ImportantThreadMonitor(Looper looper, LagParam param) {
        this.looper = looper;
        this.param = param;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
