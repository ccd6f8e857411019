// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: keeps the properties the app sets and marks the asked monitors started; nothing is
// collected or sent.
package com.tencent.rmonitor;

import android.content.Context;

import com.tencent.bugly.common.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

public class RMonitor {
    private static final Map<Integer, Object> properties = new HashMap<>();
    private static int startedMode;

    public static synchronized boolean setProperty(int key, Object value) {
        properties.put(key, value);
        if (key == 107 && value instanceof Context) {
            ContextUtil.setGlobalContext((Context) value);
        }
        return true;
    }

    public static synchronized void startMonitors(int mode) {
        startedMode |= mode;
    }
}
