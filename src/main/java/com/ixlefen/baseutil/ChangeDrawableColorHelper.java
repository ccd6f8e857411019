package com.ixlefen.baseutil;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Recolours a drawable's shape in one colour; the drawable's shared state is left alone.
 */
public class ChangeDrawableColorHelper {

    public static Drawable changeColor(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return tinted;
    }
}
