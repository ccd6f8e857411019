/*
 * Wraps Android resource lookups so that a null context, a negative id or a missing resource gives
 * a fallback value instead of an exception. Each getter checks its inputs, tries the lookup,
 * prints the stack trace of any NotFoundException, and returns 0, null, 0f or an empty string.
 * dipToPx stands apart: it converts dp to pixels using the system display metrics.
 */
package com.ixlefen.baseutil;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Desc: 资源获取安全方法，资源未找到时返回默认值
 */
public class YWResUtil {

    public static int getColor(Context context, int resId) {
        int result = 0;
        // Only negative ids are rejected here; an id of 0 passes and goes to the lookup.
        if (context == null || resId < 0) {
            return result;
        }
        try {
            result = ContextCompat.getColor(context, resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        ColorStateList result = null;
        if (context == null || resId < 0) {
            return result;
        }
        try {
            result = ContextCompat.getColorStateList(context, resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float getDimension(Context context, int resId) {
        float result = 0;
        if (context == null || resId < 0) {
            return result;
        }
        try {
            result = context.getResources().getDimension(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Drawable getDrawable(Context context, int resId) {
        Drawable result = null;
        if (context == null || resId < 0) {
            return result;
        }
        try {
            // Uses the Resources call that takes no theme, so theme attributes in the drawable are
            // not resolved against this context's theme.
            result = context.getResources().getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getString(Context context, int resId) {
        String result = "";
        if (context == null || resId < 0) {
            return result;
        }
        try {
            result = context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * dp 转 px
     */
    public static int dipToPx(int valueDip) {
        // Uses the system display metrics, not a context's. For example, 10 dp at density 2.0
        // gives 20 px, and the int cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueDip, Resources.getSystem().getDisplayMetrics());
    }
}
