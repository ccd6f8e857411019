// Stand-in for the native xlog writer (mars xlog): writes plain text files. Hands each line to the writer set by setLogImp.
package com.tencent.mars.xlog;

import android.os.Build;

public class Log {
    public interface LogImp {
        void write(char level, String tag, String msg);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    private static void write(char level, String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.write(level, tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        write('V', tag, msg);
    }

    public static void d(String tag, String msg) {
        write('D', tag, msg);
    }

    public static void i(String tag, String msg) {
        write('I', tag, msg);
    }

    public static void w(String tag, String msg) {
        write('W', tag, msg);
    }

    public static void e(String tag, String msg) {
        write('E', tag, msg);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format) {
        write('E', tag, format + "  " + android.util.Log.getStackTraceString(tr));
    }

    /**
     * Does nothing in this stub, because each line is written straight to its file; real xlog
     * flushes its buffered log to the file here.
     */
    public static void appenderFlush(boolean isSync) {
    }

    public static void appenderClose() {
        Xlog.close();
    }

    public static String getSysInfo() {
        return "model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT + " release=" + Build.VERSION.RELEASE;
    }
}
