// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: the application context the app hands to RMonitor (property 107).
package com.tencent.bugly.common.utils;

import android.content.Context;

public class ContextUtil {
    private static Context globalContext;

    public static void setGlobalContext(Context context) {
        globalContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getGlobalContext() {
        return globalContext;
    }
}
