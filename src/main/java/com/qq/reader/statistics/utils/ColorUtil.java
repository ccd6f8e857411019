/*
 * Interpolates colors channel by channel, either between two colors or across three colors split
 * at the midpoint.
 */
package com.qq.reader.statistics.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;

public class ColorUtil {


    /**
     * @param from 从这个颜色值开始渐变
     * @param to 渐变到这个颜色值
     * @param fraction 当前的渐变进度(0~1)
     * @return color 即 from -> to 渐变到fraction的颜色值
     */
    public static int blendColors(@ColorInt int from, @ColorInt int to, @FloatRange(from = 0, to = 1) float fraction) {
        final float fromA = Color.alpha(from);
        final float fromR = Color.red(from);
        final float fromG = Color.green(from);
        final float fromB = Color.blue(from);
        final float toA = Color.alpha(to);
        final float toR = Color.red(to);
        final float toG = Color.green(to);
        final float toB = Color.blue(to);

        // Each channel is cast to int, so it rounds down: red 0 to 255 at 0.5 gives 127.
        return Color.argb((int) (fromA + (toA - fromA) * fraction),
                (int) (fromR + (toR - fromR) * fraction),
                (int) (fromG + (toG - fromG) * fraction),
                (int) (fromB + (toB - fromB) * fraction));
    }

    public static int blendThreeColors(@ColorInt int color1, @ColorInt int color2, @ColorInt int color3, @FloatRange(from = 0, to = 1) float fraction) {
        // The first half of the range blends color1 to color2 and the second half blends color2 to
        // color3: fraction 0.25 gives factor 0.5 of color1→color2, 0.75 gives 0.5 of
        // color2→color3, and exactly 0.5 returns color2.
        float factor = fraction * 2;
        int color;
        if (factor < 1) {
            color = blendColors(color1, color2, factor);
        } else {
            color = blendColors(color2, color3, factor - 1);
        }
        return color;
    }
}
