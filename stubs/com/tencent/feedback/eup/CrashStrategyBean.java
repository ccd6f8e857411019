// Stand-in for the crash-report SDK, which can't be had here: the crash settings the app sets.
package com.tencent.feedback.eup;

public class CrashStrategyBean {
    private boolean enableNativeCrashMonitor;
    private boolean enableANRCrashMonitor;
    private boolean enableCatchAnrTrace;
    private boolean enableRecordAnrMainStack;
    private CrashHandleListener crashHandler;

    public void setEnableNativeCrashMonitor(boolean enable) {
        enableNativeCrashMonitor = enable;
    }

    public void setEnableANRCrashMonitor(boolean enable) {
        enableANRCrashMonitor = enable;
    }

    public void setEnableCatchAnrTrace(boolean enable) {
        enableCatchAnrTrace = enable;
    }

    public void setEnableRecordAnrMainStack(boolean enable) {
        enableRecordAnrMainStack = enable;
    }

    public void setCrashHandler(CrashHandleListener handler) {
        crashHandler = handler;
    }
}
