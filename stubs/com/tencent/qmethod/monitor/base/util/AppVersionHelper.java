// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: reads the app version from the package manager.
package com.tencent.qmethod.monitor.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppVersionHelper {
    public static String checkAndGetAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "unknown" : info.versionName;
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static String checkAndGetUuid(Context context) {
        return "unknown";
    }
}
