// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: keeps the process foreground flag.
package com.tencent.qmethod.monitor.base.util;

public class ProcessForegroundHelper {
    private static volatile boolean foreground;

    public static void onForeground() {
        foreground = true;
    }

    public static void onBackground() {
        foreground = false;
    }

    public static boolean isForeground() {
        return foreground;
    }
}
