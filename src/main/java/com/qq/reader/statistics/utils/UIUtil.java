package com.qq.reader.statistics.utils;

import android.content.Context;
import android.graphics.Color;

public class UIUtil {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Keeps the colour's RGB and sets its alpha to the given fraction of 255.
     */
    public static int getColorWithAlpha(int color, float alpha) {
        return Color.argb(Math.round(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }
}
