// Stand-in for the app-upgrade SDK (Shiply upgrade), which can't be had here: logs to the app's logger, else to android.util.Log.
package com.tencent.upgrade.util;

import android.util.Log;

import com.tencent.upgrade.callback.Logger;

public class LogUtil {
    public static volatile Logger logger;

    public static void d(String tag, String msg) {
        if (logger != null) {
            logger.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }
}
