// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: keeps the monitor's counters in the app's preferences.
package com.tencent.qmethod.monitor.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qmethod.monitor.PMonitor;

public class StorageUtil {
    private static SharedPreferences sp() {
        return PMonitor.config.context.getSharedPreferences("pmonitor_storage", Context.MODE_PRIVATE);
    }

    public static long getLongOrZero(String key) {
        return sp().getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static String getStringOrNull(String key) {
        return sp().getString(key, null);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
