/*
 * Writes every pay-core message to Android's log under the one tag YWPay, so a single filter shows
 * them all.
 */
package com.ixlefen.pay.core.utils;

import android.util.Log;

/**
 * Log of the pay core.
 */
public class LogUtil {
    private static final String TAG = "YWPay";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void exception(Throwable e) {
        // Passing the throwable makes the log include its stack trace.
        Log.e(TAG, "exception", e);
    }
}
