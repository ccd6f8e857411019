// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: hands each call on to the platform API.
package com.tencent.qmethod.pandoraex.monitor;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfoMonitor {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
