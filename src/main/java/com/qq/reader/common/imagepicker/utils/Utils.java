package com.qq.reader.common.imagepicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ixlefen.baseutil.YWDeviceUtil;

/**
 * Sizes for the picker's screens.
 */
public class Utils {

    /** The side of one album cell: the screen width over the grid's four columns. */
    public static int getImageItemWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels / 4;
    }

    public static DisplayMetrics getScreenMetrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    /** Whether the system draws a navigation bar on screen (its config_showNavigationBar). */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** The navigation bar's height in pixels; 0 where the system names none. */
    public static int getNavigationBarHeight(Context context) {
        return YWDeviceUtil.getNavigationBarHeight();
    }
}
