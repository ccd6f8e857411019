// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: the work-thread lag plugin; it is not running here.
package com.tencent.rmonitor.looper;

public class WorkThreadMonitor {
    private static WorkThreadMonitor monitor;

    public static WorkThreadMonitor getMonitor() {
        return monitor;
    }

    public boolean isRunning() {
        return false;
    }
}
