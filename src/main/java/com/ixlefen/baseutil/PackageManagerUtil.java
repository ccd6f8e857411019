package com.ixlefen.baseutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package information of this app.
 */
public class PackageManagerUtil {

    /** This app's package info, or null when the package manager does not know it. */
    public static PackageInfo getSelfPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
