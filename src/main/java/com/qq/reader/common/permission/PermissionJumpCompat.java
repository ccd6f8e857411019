/*
 * Opens the system settings page where the user can grant this app's permissions, choosing the
 * intent from Build.MANUFACTURER. Most manufacturers get the standard application details screen.
 * One gets a details intent flagged as a new task, and one gets a vendor permission editor chosen
 * by a version read from a system property, with fallback to the details screen. jumpAndFinish
 * also finishes the calling Activity after starting the page.
 */
package com.qq.reader.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.qq.reader.component.logger.Logger;
import com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class PermissionJumpCompat {
    /**
     * Used both to start activities and, when it is an Activity, to be finished by jumpAndFinish.
     */
    private Context context;
    /**
     * Read once in the constructor and used as the target package for the intents built here.
     */
    private String packageName;

    public PermissionJumpCompat(Context context) {
        this.context = context;
        packageName = context.getPackageName();
    }

    /**
     * 获取应用详情页面intent
     */
    private Intent createAppDetailsIntent(String packageName) {
        // FLAG_ACTIVITY_NEW_TASK lets the page start even when the context is not an Activity.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.parse("package:" + packageName));
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return localIntent;
    }

    /**
     * Returns the first line printed by a getprop query for a vendor UI version property, or null
     * if starting the query or reading its output throws.
     */
    private static String getMiuiVersionName() {
        BufferedReader reader = null;
        try {
            Process p = RuntimeMonitor.exec(Runtime.getRuntime(), "getprop " + "ro.miui.ui.version.name");
            reader = new BufferedReader(
                    new InputStreamReader(p.getInputStream()), 1024);
            String line = reader.readLine();
            reader.close();
            return line;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private void openAppDetailsByPackage() {
        Intent localIntent = createAppDetailsIntent(packageName);
        // Unlike openAppDetails, no exception is caught here, so a missing settings activity
        // propagates to the caller.
        context.startActivity(localIntent);
    }

    private void openAppDetails() {
        try {
            // Uri.fromParts builds the same package URI as createAppDetailsIntent, but no new-task
            // flag is added and any start failure is only logged.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMiuiPermissionEditor() {
        try {
            String miuiVerionName = getMiuiVersionName();
            Intent intent = new Intent();
            // V6 and V7 map to one editor activity and V8 to V10 to another; the extra carries
            // this app's package so the editor opens on it.
            if ("V6".equals(miuiVerionName) || "V7".equals(miuiVerionName)) {
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", packageName);
                context.startActivity(intent);
            } else if ("V8".equals(miuiVerionName) || "V9".equals(miuiVerionName) || "V10".equals(miuiVerionName)) {
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", packageName);
                context.startActivity(intent);
            } else {
                openAppDetails();
            }
        } catch (Exception e) {
            // If the editor activity cannot be resolved, startActivity throws and the standard
            // details screen is opened instead.
            openAppDetails();
        }
    }

    public void jumpPermissionPage() {
        String name = Build.MANUFACTURER;
        Logger.i("PermissionPageManager", "jumpPermissionPage --- name : " + name);
        // Matches are exact and case-sensitive except the two equalsIgnoreCase branches; any
        // unmatched name, and all but two matched ones, end in openAppDetails.
        if ("HUAWEI".equals(name)) {
            openAppDetails();
        } else if ("vivo".equals(name)) {
            openAppDetails();
        } else if ("OPPO".equals(name)) {
            openAppDetails();
        } else if ("Coolpad".equals(name)) {
            openAppDetails();
        } else if ("Meizu".equals(name)) {
            openAppDetails();
        } else if ("Xiaomi".equals(name)) {
            openMiuiPermissionEditor();
        } else if ("samsung".equals(name)) {
            openAppDetailsByPackage();
        } else if ("Sony".equals(name)) {
            openAppDetails();//索尼
        } else if ("LG".equals(name)) {
            openAppDetails();
        } else if ("honor".equalsIgnoreCase(name)) {
            openAppDetails();
        } else if ("oneplus ".equalsIgnoreCase(name)) {// 一加
            openAppDetails();
        } else {
            openAppDetails();
        }
    }

    public void jumpAndFinish() {
        jumpPermissionPage();
        // Finishing applies only when the context is an Activity; if the jump throws, this line is
        // not reached.
        if (this.context instanceof Activity) {
            ((Activity) this.context).finish();
        }
    }
}
