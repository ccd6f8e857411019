/*
 * Forwards info and error messages to Android's Log only while Constants.debug is true; otherwise
 * they are dropped silently.
 */
package com.qq.reader.statistics.utils;

import android.util.Log;

import com.qq.reader.statistics.Constants;

public class LogUtil {

    public static void logInfo(String tag, String log) {
        if (Constants.debug) {
            Log.i(tag, log);
        }
    }

    public static void logError(String tag, String log) {
        if (Constants.debug) {
            Log.e(tag, log);
        }
    }
}
