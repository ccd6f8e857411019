// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: hands each call on to the platform API.
package com.tencent.qmethod.pandoraex.monitor;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class InstalledAppListMonitor {
    public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return pm.getPackageInfo(packageName, flags);
    }

    public static Intent getLaunchIntentForPackage(PackageManager pm, String packageName) {
        return pm.getLaunchIntentForPackage(packageName);
    }
}
