// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: the log levels and monitor modes.
package com.tencent.rmonitor;

public class RMonitorConstants {
    public static final int LEVEL_OFF = 0;
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_DEBUG = 4;
    public static final int MODE_STABLE = 1;
}
