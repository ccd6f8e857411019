/*
 * Wraps a WindowInsets and builds a DisplayCutoutWrapper from it once, in the constructor, so
 * every later getDisplayCutout call returns that same wrapper object.
 */
package com.qq.reader.common.utils.bezelless.samsung;

import android.view.WindowInsets;

import androidx.annotation.Nullable;

public class WindowInsetsWrapper {
    private WindowInsets insets;
    private DisplayCutoutWrapper displayCutout;

    public WindowInsetsWrapper(WindowInsets insets) {
        this.insets = insets;
        this.displayCutout = new DisplayCutoutWrapper(insets);
    }

    @Nullable
    public DisplayCutoutWrapper getDisplayCutout() {
        // Returns the wrapper made in the constructor, which is never reassigned afterwards.
        return this.displayCutout;
    }
}
