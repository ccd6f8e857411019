/*
 * Fills a DeviceInfo field by field from the package manager, android.os.Build, display metrics
 * and carrier data. Each fill method swallows or logs its own exceptions, so callers can run them
 * in sequence and keep whatever fields were set before a failure. isOppo is a standalone
 * manufacturer check.
 */
package com.geetest.onelogin.f;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.geetest.onelogin.c.CarrierInfo;
import com.geetest.onelogin.t.ErrorLogger;
import com.geetest.onelogin.t.TelephonyUtil;
import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.net.URLEncoder;

/**
 * 手机硬件信息采集工具类
 */
public class DeviceInfoHelper {

    /**
     * 获取手机硬件信息
     */
    public static void fillBuildInfo(DeviceInfo deviceInfo) {
        try {
            deviceInfo.setManufacture(Build.MANUFACTURER);
            deviceInfo.setBrand(Build.BRAND);
            deviceInfo.setModel(DeviceInfoMonitor.getModel());
            deviceInfo.setDeviceSystemVersion(Build.VERSION.RELEASE);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 获取手机分辨率信息
     */
    public static void fillDisplayInfo(Context cx, DeviceInfo deviceInfo) {
        try {
            DisplayMetrics displayMetrics = cx.getResources().getDisplayMetrics();
            // Pixel counts are stored as strings, e.g. a heightPixels of 2340 becomes "2340".
            deviceInfo.setDeviceHeight("" + displayMetrics.heightPixels);
            deviceInfo.setDeviceWidth("" + displayMetrics.widthPixels);
            deviceInfo.setDeviceSystemName("android");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 获取app基础信息（应用名，版本号，版本名称，包名，包签名）
     */
    public static void fillAppInfo(Context cx, DeviceInfo deviceInfo) {
        try {
            PackageManager pm = cx.getPackageManager();
            PackageInfo pi = InstalledAppListMonitor.getPackageInfo(pm, cx.getPackageName(), 0);

            // The label is cast to String; a non-String CharSequence throws here, the catch logs
            // it and no app fields are set.
            String appName = (String) pm.getApplicationLabel(cx.getApplicationInfo());
            // The name is URL-encoded as UTF-8, so a label "My App" is stored as "My+App"; it is
            // set even when package info below is null.
            deviceInfo.setAppName(URLEncoder.encode(appName, "utf-8"));
            if (pi != null) {
                // versionCode is turned into a string, e.g. 42 becomes "42".
                deviceInfo.setVersionCode("" + pi.versionCode);
                deviceInfo.setVersionName(pi.versionName);
                deviceInfo.setPackageName(pi.packageName);
                deviceInfo.setPackageSign(SignatureUtil.getPackageSignature(cx));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 是否是OPPO手机
     */
    public static boolean isOppo() {
        String MF = Build.MANUFACTURER;
        // Upper-casing makes the check case-insensitive, so "oppo" and "Oppo" both match.
        MF = MF.toUpperCase();
        return "OPPO".equals(MF);
    }

    /**
     * 获取运营商，网络类型
     */
    public static void fillNetworkInfo(Context cx, DeviceInfo deviceInfo) {
        try {
            // Setters that ran before an exception keep their values; a null CarrierInfo makes the
            // next line throw and only the log entry remains.
            CarrierInfo ci = TelephonyUtil.getCarrierInfo(cx);
            deviceInfo.setNetworkType(ci.getNetworkType());
            deviceInfo.setOperator(ci.getOperator());
            deviceInfo.setOp(ci.getOp());
            deviceInfo.setNetInfo(new NetworkInfoCollector(cx).toString());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
