package com.xx.reader.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Tells whether this process is the app's main one: its name is the package name (other processes
 * carry a ":suffix").
 */
public class MainProcessChecker {

    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }
}
