/*
 * Color helpers for drawables: scaling a color's alpha, making tinted copies of drawables, and
 * building a solid rounded rectangle through a builder whose values are read only when build runs.
 */
package com.qq.reader.common.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ColorDrawableUtils {

    /** The color with its alpha scaled by factor (0..1). */
    public static int adjustAlpha(int color, float factor) {
        // The scaled alpha is rounded, so alpha 255 with factor 0.5 gives round(127.5) = 128,
        // while red, green and blue stay as they were.
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Copies of the drawables tinted with color (a null drawable stays null). */
    public static Drawable[] getColoredDrawables(int color, Drawable... drawables) {
        Drawable[] colored = new Drawable[drawables.length];
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                Drawable.ConstantState state = drawables[i].getConstantState();
                // Making a new drawable from the constant state and then calling mutate keeps the
                // filter off other drawables that share that state; without a constant state, the
                // given drawable itself is mutated and tinted.
                colored[i] = (state != null ? state.newDrawable() : drawables[i]).mutate();
                // SRC_IN keeps each pixel's alpha and replaces its color, so the shape stays and
                // only its color changes.
                colored[i].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        return colored;
    }

    /** A rounded rectangle of one color. */
    public static class ShapeDrawableBuilder {
        private int cornerRadius;
        private int solidColor;

        public ShapeDrawableBuilder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ShapeDrawableBuilder setSolidColor(int solidColor) {
            this.solidColor = solidColor;
            return this;
        }

        public GradientDrawable build() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(cornerRadius);
            drawable.setColor(solidColor);
            return drawable;
        }
    }
}
