package com.ixlefen.ywlogin.ui.utils;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display density.
 */
public class DPUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
