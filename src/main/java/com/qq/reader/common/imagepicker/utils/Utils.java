package com.qq.reader.common.imagepicker.utils;

import android.app.Activity;

/**
 * Sizes for the picker's screens.
 */
public class Utils {

    /** The side of one album cell: the screen width over the grid's four columns. */
    public static int getImageItemWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels / 4;
    }
}
