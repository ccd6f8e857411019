package com.ixlefen.baseutil;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * Holds the gradient shader factory; offers no methods of its own.
 */
public class YWDrawableUtil {

    /**
     * Gradient shader factory; colors must be set before the first resize, and LinearGradient needs at
     * least two of them.
     */
    static class GradientShaderFactory  extends ShapeDrawable.ShaderFactory {
        int[] colors;
        @Override
        public Shader resize(int width, int height) {
            // Built again on every resize, running from the top-left to the bottom-right corner of the
            // new bounds; null positions space the colors evenly.
            return new LinearGradient(0, 0, width, height, colors, null, Shader.TileMode.CLAMP);
        }
    }
}
