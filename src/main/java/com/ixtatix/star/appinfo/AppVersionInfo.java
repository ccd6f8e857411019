/*
 * Derives the host app's package name, a normalized version string and the current process name,
 * caching the last two in static fields. buildVersionName needs the package name and the
 * PackageInfo, both taken through the context held by DefaultSdkInfo; without a context every path
 * ends in an empty string.
 */
package com.ixtatix.star.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ixtatix.star.info.DefaultSdkInfo;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.lang.reflect.Method;

public class AppVersionInfo {
    public static String cachedVersion;
    public static String cachedProcessName;

    public static String getVersion() {
        // An empty result is cached too, since only null triggers a rebuild, so a failed lookup is
        // never retried.
        if (null == cachedVersion) {
            cachedVersion = buildVersionName();
        }
        return cachedVersion;
    }

    public static String getProcessName() {
        if (null != cachedProcessName) {
            return cachedProcessName;
        }
        try {
            Class<?> activityThread = null;
            String methodName = "currentPackageName";
            if (android.os.Build.VERSION.SDK_INT >= 18)
                methodName = "currentProcessName";
            Method getProcessName = Class.forName("android.app.ActivityThread").getDeclaredMethod(methodName);
            // The static method is invoked with a null receiver, which reflection accepts for
            // static methods.
            cachedProcessName = (String) getProcessName.invoke(activityThread);
        } catch (Throwable e) {
            com.ixtatix.star.report.ErrorReporter.report(e);
            // Failure returns empty without caching, so the next call attempts reflection again.
            return "";
        }
        return cachedProcessName;
    }

    public static String getPackageName() {
        Context context = DefaultSdkInfo.getInstance().getContext();
        String pkgName = (context != null) ? context.getPackageName() : null;
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = "";
        }
        return pkgName;
    }

    public static synchronized String buildVersionName() {

        String pkgName = getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return "";
        }

        Context applicationContext = DefaultSdkInfo.getInstance().getContext();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = InstalledAppListMonitor.getPackageInfo(applicationContext.getPackageManager(), pkgName, 0);
            String versionName = pkgInfo.versionName;
            int versionCode = pkgInfo.versionCode;
            // A null or blank name falls through to the version code alone, e.g. code 7 gives "7".
            if (versionName != null && versionName.trim().length() > 0) {
                versionName = versionName.trim();
                // After these replacements the result holds no newline, carriage return or pipe
                // character.
                versionName = versionName.replace('\n', ' ');
                versionName = versionName.replace('\r', ' ');
                versionName = versionName.replace("|", "%7C");
                char[] chars = versionName.toCharArray();
                int dotCnt = 0;
                for (int i = 0; i < chars.length; i++) {
                    if ('.' == chars[i])
                        ++dotCnt;
                }
                // Append the version code when the name has fewer than four parts
                if (dotCnt < 3)
                    versionName = versionName + "." + versionCode;

                return versionName;
            }
            versionName = "" + versionCode;
            return versionName;

        } catch (Exception e) {
            // Any exception raised while reading package info is reported, and the method falls
            // through to the empty string below.
            com.ixtatix.star.report.ErrorReporter.report(e);
            e.toString();
        }
        return "";
    }
}
