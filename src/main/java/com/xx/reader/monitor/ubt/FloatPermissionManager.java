package com.xx.reader.monitor.ubt;

import android.content.Context;
import android.provider.Settings;

/**
 * Tells whether the app may draw the debug float window over other apps.
 */
public class FloatPermissionManager {

    private static final FloatPermissionManager INSTANCE = new FloatPermissionManager();

    public static FloatPermissionManager getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
