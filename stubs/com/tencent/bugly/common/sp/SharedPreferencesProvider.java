// Stand-in for the crash/APM SDK (Bugly/RMonitor), which can't be had here: hands out the SDK's shared preferences.
package com.tencent.bugly.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesProvider {
    private static final SharedPreferencesProvider INSTANCE = new SharedPreferencesProvider();

    public static SharedPreferencesProvider getInstance() {
        return INSTANCE;
    }

    public SharedPreferences getMultiProcessSP(Context context) {
        return context == null ? null : context.getSharedPreferences("rmonitor_sp", Context.MODE_PRIVATE);
    }
}
