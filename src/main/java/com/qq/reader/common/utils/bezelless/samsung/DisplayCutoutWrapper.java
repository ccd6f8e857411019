package com.qq.reader.common.utils.bezelless.samsung;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The display cutout (notch) of a window's insets; null where the screen has none or the system
 * (before Android 9) can't tell.
 */
public class DisplayCutoutWrapper {
    private final DisplayCutout displayCutout;

    public DisplayCutoutWrapper(WindowInsets insets) {
        this.displayCutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? insets.getDisplayCutout() : null;
    }
}
