/*
 * Writes Android log lines under one shared tag, putting the caller's tag in front of each
 * message. Debug and info lines print only while ZebraConfig.debugMode is set; warn and error
 * lines always print.
 */
package com.ixlefen.reader.zebra.log;

import android.util.Log;

import com.ixlefen.reader.zebra.ZebraConfig;

/**
 * 此类用于代码日志信息打印
 */
public class Logger {

    /**
     * Every message shares this tag, so filtering logcat by it shows all output and the caller's
     * tag stays in the text.
     */
    private static final String TAG = "TAG_ZEBRA";

    /**
     * 只有在debug模式在才打印
     */
    public static void logDebug(String fromTag, String content) {
        if (ZebraConfig.debugMode) {
            Log.d(TAG, fromTag + ": " + content);
        }
    }

    /**
     * 异常log打印
     */
    public static void logError(String fromTag, String content) {
        Log.e(TAG, fromTag + ": " + content);
    }

    /**
     * 只有在debug模式在才打印
     */
    public static void logInfo(String fromTag, String content) {
        if (ZebraConfig.debugMode) {
            Log.i(TAG, fromTag + ": " + content);
        }
    }

    /**
     * warning级别的log
     */
    public static void logWarn(String fromTag, String content) {
        Log.w(TAG, fromTag + ": " + content);
    }

}
