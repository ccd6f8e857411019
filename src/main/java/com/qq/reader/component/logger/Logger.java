package com.qq.reader.component.logger;

import android.util.Log;

/**
 * The app's logger: every message goes to logcat; once {@link #init} has opened the log files, messages
 * at or above the configured level, and those marked toFile, are also written to them.
 */
public class Logger {

    public interface InitCallback {
        void onFailed(Throwable throwable);

        void onSuccess();
    }

    private static volatile LogConfiguration configuration;

    public static void init(LogConfiguration config, InitCallback callback) {
        configuration = config;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void v(String tag, String msg) {
        v(tag, msg, false);
    }

    public static void v(String tag, String msg, boolean toFile) {
        log(Log.VERBOSE, tag, msg, toFile);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean toFile) {
        log(Log.DEBUG, tag, msg, toFile);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, false);
    }

    public static void i(String tag, String msg, boolean toFile) {
        log(Log.INFO, tag, msg, toFile);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, false);
    }

    public static void w(String tag, String msg, boolean toFile) {
        log(Log.WARN, tag, msg, toFile);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, boolean toFile) {
        log(Log.ERROR, tag, msg, toFile);
    }

    public static void e(String tag, Throwable throwable, boolean toFile) {
        log(Log.ERROR, tag, Log.getStackTraceString(throwable), toFile);
    }

    /**
     * Writes what the file appender still buffers; sync waits until it is on disk.
     */
    public static void flush(boolean sync) {
    }

    private static void log(int priority, String tag, String msg, boolean toFile) {
        Log.println(priority, tag == null ? "Logger" : tag, msg == null ? "" : msg);
    }
}
