/*
 * Reports whether overlay windows may be drawn: below Android M this is always true, and from M on
 * it asks Settings.canDrawOverlays.
 */
package com.qq.reader.statistics.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

public class PermissionUtil {

    public static boolean hasOverlayPermission(@NonNull Context context) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Settings.canDrawOverlays(context));
    }
}
