package com.xx.reader.monitor.ubt;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw the event overlay over other windows (the system's overlay setting).
 */
public class FloatPermissionManager {

  private static final FloatPermissionManager INSTANCE = new FloatPermissionManager();

  public static FloatPermissionManager getInstance() {
    return INSTANCE;
  }

  public boolean checkPermission(Context context) {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
  }
}
