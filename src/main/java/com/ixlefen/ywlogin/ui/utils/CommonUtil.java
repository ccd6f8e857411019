package com.ixlefen.ywlogin.ui.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Colour helpers of the SDK's pages.
 */
public class CommonUtil {

    /**
     * The colour of text such as "#8183FF", or fallback (RGB, made opaque) when it can't be read.
     */
    public static int parseColorNoException(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return 0xFF000000 | fallback;
        }
    }

    /**
     * Button background: the normal colour, and the disabled colour while the view is disabled.
     */
    public static Drawable getSelector(String normalColor, String disableColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled},
                new ColorDrawable(parseColorNoException(disableColor, 0xEEEEEE)));
        drawable.addState(new int[]{}, new ColorDrawable(parseColorNoException(normalColor, 0x3399FF)));
        return drawable;
    }
}
