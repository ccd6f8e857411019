/*
 * Each message goes to logcat at once, but to YWLog only after YWLog's init has reported success,
 * which sets a shared volatile flag; messages logged before that reach logcat only. The level
 * methods all funnel into one private method that maps the Android priority to the matching YWLog
 * call, and flush does nothing until the flag is set.
 */
package com.qq.reader.component.logger;

import android.util.Log;

import com.ixlefen.ywlog.YWLog;
import com.ixlefen.ywlog.YWLogConfigBuilder;

/**
 * The app's logger: every message goes to logcat; once {@link #init} has opened the log files (through
 * YWLog), messages at or above the configured level, and those marked toFile, are also written to them.
 */
public class Logger {

    public interface InitCallback {
        void onFailed(Throwable throwable);

        void onSuccess();
    }

    private static volatile boolean fileLogReady;

    public static void init(LogConfiguration config, final InitCallback callback) {
        // With file logging off, the level passed to YWLog is 6, which the configuration treats as
        // off, whatever level was configured.
        YWLogConfigBuilder.Builder builder = new YWLogConfigBuilder.Builder()
                .setLevel(config.logFile ? config.level : 6)
                .setLogDir(config.logDir)
                .setCacheDir(config.cacheDir)
                .setNamePrefix(config.namePrefix)
                .setCacheDays(config.keepDays)
                .setConsoleLogOpen(config.consoleLogOpen);
        YWLog.init(builder, new YWLog.InitCallback() {
            @Override
            public void onError(Throwable e) {
                // On failure the flag stays false, so later messages keep going to logcat only.
                if (callback != null) {
                    callback.onFailed(e);
                }
            }

            @Override
            public void onSuccess() {
                // The flag is set before the caller's callback runs, so logging done inside
                // onSuccess already reaches YWLog.
                fileLogReady = true;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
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
        // The throwable is logged as its stack trace text through the ERROR path.
        log(Log.ERROR, tag, Log.getStackTraceString(throwable), toFile);
    }

    /**
     * Writes what the file appender still buffers; sync waits until it is on disk.
     */
    public static void flush(boolean sync) {
        if (fileLogReady) {
            YWLog.flush(sync);
        }
    }

    private static void log(int priority, String tag, String msg, boolean toFile) {
        // Logcat gets "Logger" for a null tag and an empty text for a null message; YWLog receives
        // the tag and message as given.
        Log.println(priority, tag == null ? "Logger" : tag, msg == null ? "" : msg);
        if (!fileLogReady) {
            return;
        }
        switch (priority) {
            case Log.VERBOSE:
                YWLog.v(tag, msg, toFile);
                break;
            case Log.DEBUG:
                YWLog.d(tag, msg, toFile);
                break;
            case Log.INFO:
                YWLog.i(tag, msg, toFile);
                break;
            case Log.WARN:
                YWLog.w(tag, msg, toFile);
                break;
            // ERROR and any priority not listed above go to YWLog.e.
            default:
                YWLog.e(tag, msg, toFile);
                break;
        }
    }
}
