/*
 * Reads screen size, orientation, night mode and system bar heights from Resources.getSystem(), so
 * the results describe the whole display rather than an app window.
 */
package com.ixlefen.baseutil;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Screen facts from the system resources (pixels).
 */
public class YWDeviceUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        return getSystemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getSystemDimen("navigation_bar_height");
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }

    /** The night-mode bits of the configuration (Configuration.UI_MODE_NIGHT_YES / _NO). */
    public static int getThemeMode() {
        // Masking keeps only the night bits; e.g. a uiMode of UI_MODE_TYPE_NORMAL |
        // UI_MODE_NIGHT_YES becomes UI_MODE_NIGHT_YES.
        return Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    private static int getSystemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        // The lookup is by resource name in the android package; a device without that dimen gives
        // id 0 and so a height of 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
