// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: process name and main-process check from the platform.
package com.tencent.qmethod.pandoraex.core.collector.utils;

import android.app.Application;
import android.content.Context;

public class AppUtil {
    public static String getProcessName(Context context) {
        String name = Application.getProcessName();
        return name != null ? name : context.getPackageName();
    }

    public static boolean isMainProcess(Context context) {
        return context != null && context.getPackageName().equals(getProcessName(context));
    }
}
