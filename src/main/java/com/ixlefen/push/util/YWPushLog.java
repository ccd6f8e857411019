/*
 * Logging helpers gated by YWPushSDK flags: debug, error and toast output need isLogDebug, while
 * info output needs isAPIDebug. The untagged variants log under "YWPush".
 */
package com.ixlefen.push.util;

import android.content.Context;
import android.util.Log;

import com.qq.reader.statistics.hook.HookToast;
import com.ixlefen.push.YWPushSDK;

public class YWPushLog {

    private static final String DEFAULT_TAG = "YWPush";

    private static final int TOAST_LENGTH = 1;

    public static void logDebug(String msg) {
        logDebugWithTag(DEFAULT_TAG, msg);
    }

    public static void logDebugWithTag(String tag, String msg) {
        if (YWPushSDK.isLogDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void logError(String msg) {
        logErrorWithTag(DEFAULT_TAG, msg);
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (YWPushSDK.isLogDebug()) {
            Log.e(tag, msg);
        }
    }

    public static void logInfo(String msg) {
        logInfoWithTag(DEFAULT_TAG, msg);
    }

    public static void logInfoWithTag(String tag, String msg) {
        if (YWPushSDK.isAPIDebug()) {
            Log.i(tag, msg);
        }
    }

    public static void showToast(Context context, String msg) {
        if (YWPushSDK.isLogDebug()) {
            // The context must be non-null, since getApplicationContext is called on it before the
            // toast is built.
            HookToast.makeText(context.getApplicationContext(), msg, TOAST_LENGTH).show();
        }
    }

    /**
     * Prints the stack trace whatever the debug flags are; only a null exception is skipped.
     */
    public static void printException(final Exception e) {
        if (e == null) {
            return;
        }
        e.printStackTrace();
    }



}
