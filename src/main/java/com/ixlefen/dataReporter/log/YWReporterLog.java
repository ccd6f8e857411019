/*
 * Routes the library's log output through a replaceable YWReporterLogImp. The static error, info
 * and warn methods forward to the current logger. That logger starts as a default that writes to
 * Android's Log only while the YWDataReporter singleton is in debug mode. setLogger swaps the
 * target for all later calls, and setting null silences every message because each forwarding
 * method skips a null logger.
 */
package com.ixlefen.dataReporter.log;

import android.util.Log;

import com.ixlefen.dataReporter.YWDataReporter;

public class YWReporterLog {


    private static YWReporterLogImp defaultLogger = new YWReporterLogImp() {

        @Override
        public void e(String tag, String msg, Object... format) {
            // Checked on every call, so switching debug mode takes effect at once;
            // YWDataReporter.getInstance() must be usable whenever something is logged.
            if (!YWDataReporter.getInstance().getDebugMode()) {
                return;
            }
            // Formats only when arguments are given, so a message such as "50%" passed with no
            // arguments is logged unchanged instead of going through String.format.
            if (format != null && format.length != 0) {
                msg = String.format(msg, format);
            }
            Log.e(tag, msg);
        }

        @Override
        public void i(String tag, String msg, Object... format) {
            if (!YWDataReporter.getInstance().getDebugMode()) {
                return;
            }
            if (format != null && format.length != 0) {
                msg = String.format(msg, format);
            }
            Log.i(tag, msg);
        }

        @Override
        public void w(String tag, String msg, Object... format) {
            if (!YWDataReporter.getInstance().getDebugMode()) {
                return;
            }
            if (format != null && format.length != 0) {
                msg = String.format(msg, format);
            }
            Log.w(tag, msg);
        }
    };

    private YWReporterLog() {

    }

    /**
     * Static fields initialise in textual order, so defaultLogger is already set when this runs
     * and logger starts non-null.
     */
    private static YWReporterLogImp logger = defaultLogger;

    public static void error(String tag, String msg, Object... format) {
        if (logger != null) {
            logger.e(tag, msg, format);
        }
    }

    public static void info(String tag, String msg, Object... format) {
        if (logger != null) {
            logger.i(tag, msg, format);
        }
    }

    /**
     * 设置自定义输出工具。
     */
    public static void setLogger(YWReporterLogImp logger) {
        YWReporterLog.logger = logger;
    }

    public static void warn(String tag, String msg, Object... format) {
        if (logger != null) {
            logger.w(tag, msg, format);
        }
    }

    /**
     * 可自定义的 log 方法。
     */
    public interface YWReporterLogImp {

        void e(String tag, String msg, Object... format);

        void i(String tag, String msg, Object... format);

        void w(String tag, String msg, Object... format);
    }

}
