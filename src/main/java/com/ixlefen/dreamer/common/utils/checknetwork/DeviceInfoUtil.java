/*
 * Builds one device summary line: model, OS release, SDK level and the version name of a fixed
 * package, joined by single backslashes.
 */
package com.ixlefen.dreamer.common.utils.checknetwork;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.ixlefen.dreamer.common.runtime.AppContext;

/**
 * 设备信息
 */
public class DeviceInfoUtil {

    /**
     * Looks up a hard-coded package rather than the running app; an empty version name or any
     * exception gives an empty string.
     */
    private static String getAppVersion() {
        String appVersion = "";
        try {
            PackageInfo info = InstalledAppListMonitor.getPackageInfo(AppContext.applicationContext.getPackageManager(),
                    "com.qq.reader", 0);
            appVersion = info.versionName;
            if (TextUtils.isEmpty(appVersion)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersion;
    }

    /**
     * 设备信息
     */
    public static String getDeviceInfo() {
        StringBuilder deviceInfo = new StringBuilder();
        deviceInfo.append("Device info :");
        deviceInfo.append(DeviceInfoMonitor.getModel());
        // The escaped literal is one backslash; with model X, release 13, SDK 33 and no version
        // the line is "Device info :X\13\33\".
        deviceInfo.append("\\");
        deviceInfo.append(Build.VERSION.RELEASE);
        deviceInfo.append("\\");
        deviceInfo.append(Build.VERSION.SDK_INT);
        deviceInfo.append("\\");
        deviceInfo.append(getAppVersion());
        return deviceInfo.toString();
    }
}
