package com.ixlefen.dreamer.common.config;

import android.content.Context;

import java.io.File;

/**
 * Where the xlog files live: files/xlog/xlog for the logs ("Dreamer_yyyyMMdd.xlog"), files/xlog/cache for
 * the appender's buffer.
 */
public class XLogConfig {

    /** Whether log files are written. */
    public static boolean createLogFile() {
        return true;
    }

    public static String getXLogDir(Context context) {
        return new File(context.getFilesDir(), "xlog/xlog").getAbsolutePath();
    }

    public static String createLogDir(Context context) {
        return mkdirs(getXLogDir(context));
    }

    public static String createCacheDir(Context context) {
        return mkdirs(new File(context.getFilesDir(), "xlog/cache").getAbsolutePath());
    }

    private static String mkdirs(String path) {
        new File(path).mkdirs();
        return path;
    }
}
