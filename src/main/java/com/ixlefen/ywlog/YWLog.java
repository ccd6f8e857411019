/*
 * Routes tagged log messages to an optional custom logger and, after a successful init, to the
 * xlog file appender. init copies the level and directory from the builder, checks the required
 * strings, opens the appender and installs Xlog, then reports through the callback. Each v/d/i/w/e
 * call first hands the message to the custom logger. It returns unless initialized is set, then
 * writes to xlog when the call is marked important or the level allows it. All state is static and
 * shared by every caller.
 */
package com.ixlefen.ywlog;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class YWLog {

    static {
        // Loaded once with the class, before any Xlog or Log call can reach native code. Where the
        // native libraries are absent (a host without the .so files), the Java xlog writer is used.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
        } catch (UnsatisfiedLinkError e) {
            android.util.Log.w("Logger", "native xlog not loaded: " + e.getMessage());
        }
    }

    /**
     * Results of init; onSuccess also fires when level is 6 or more and xlog is never opened.
     */
    public interface InitCallback {
        void onError(Throwable e);

        void onSuccess();
    }

    /**
     * Set only after appenderOpen and setLogImp succeed, and until then every log method skips
     * xlog; a failed validation leaves any earlier value unchanged.
     */
    private static boolean initialized = false;

    private static String xlogPath;

    /**
     * Threshold used by the log methods: 0 verbose, 1 debug, 2 info, 3 warn, 4 error; 6, the
     * default, means xlog is not opened.
     */
    private static int level = 6;

    private static ILogger customLogger;

    /**
     * A null argument is ignored, so an installed logger cannot be cleared this way.
     */
    public static void setCustomLogger(ILogger customLogger) {
        if (customLogger != null) {
            YWLog.customLogger = customLogger;
        }
    }

    public void appenderClose() {
        try {
            Log.appenderClose();
        } catch (Throwable e) {
            android.util.Log.w("Logger", e.getMessage());
        }
    }

    /**
     * Catching Throwable means a native link failure is logged as a warning instead of reaching
     * the caller.
     */
    public static void flush(boolean isSync) {
        try {
            Log.appenderFlush(isSync);
        } catch (Throwable e) {
            android.util.Log.w("Logger", e.getMessage());
        }
    }

    /**
     * Holds the log directory from the last init call, even one that failed validation; it is null
     * before any init.
     */
    public static String getXLogPath() {
        return xlogPath;
    }

    /**
     * 应用启动时统一初始化Xlog
     */
    public static void init(YWLogConfigBuilder.Builder configBuilder, InitCallback callback) {
        if (configBuilder == null) {
            configBuilder = new YWLogConfigBuilder.Builder();
        }

        // Both are stored before validation, so a rejected config still changes the level that the
        // log methods use.
        level = configBuilder.getLevel();
        xlogPath = configBuilder.getLogDir();

        if (level < 6) {//日志级别未关闭时才使用xlog

            if (TextUtils.isEmpty(configBuilder.getCacheDir())) {
                if (callback != null) {
                    callback.onError(new RuntimeException("xlog 缓存文件路径不能为空，建议设置为\"data/data/packagename/files/\"目录下"));
                }
                return;
            }

            if (TextUtils.isEmpty(configBuilder.getLogDir())) {
                if (callback != null) {
                    callback.onError(new RuntimeException("xlog 文件路径不能为空，建议设置为\"data/data/packagename/files/\"目录下，尽量不和缓存目录相同"));
                }
                return;
            }

            if (TextUtils.isEmpty(configBuilder.getNamePrefix())) {
                if (callback != null) {
                    callback.onError(new RuntimeException("xlog 文件前缀不能为空，且多进程下不能为同一文件，建议使用进程名"));
                }
                return;
            }

            try {
                Xlog.appenderOpen(0, 0, configBuilder.getCacheDir(), configBuilder.getLogDir(), configBuilder.getNamePrefix(), configBuilder.getCacheDays(), configBuilder.getPubKey());
                Xlog.setConsoleLogOpen(configBuilder.isConsoleLogOpen());
                // Zero or negative sizes skip this call and leave the size setting to xlog.
                if (configBuilder.getMaxFileSize() > 0) {
                    Xlog.setMaxFileSize(configBuilder.getMaxFileSize());
                }
                // Log.v through Log.e, and getSysInfo below, go through the implementation set
                // here.
                com.tencent.mars.xlog.Log.setLogImp(new Xlog());
                // Set before the next line so the system-info message passes the initialized
                // check; isImportant true lets it bypass the level too.
                initialized = true;
                i("ANDROID_DEVICE_SYS_INFO", Log.getSysInfo(), true);
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (Throwable e) {
                initialized = false;
                if (callback != null) {
                    callback.onError(e);
                }
            }
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void v(String key, String message) {
        v(key, message, false);
    }

    public static void v(String key, String message, boolean isImportant) {
        if (message == null) {
            message = "";
        }

        if (customLogger != null) {
            customLogger.v(key, message);
        }
        if (!initialized) {
            return;
        }
        // Example: level 2 writes i, w and e calls, while v needs level 0; with isImportant true,
        // a call is written at any level once initialized is set.
        if (isImportant || level <= 0) {
            Log.v(key, message);
        }
    }

    public static void d(String key, String message) {
        d(key, message, false);
    }

    public static void d(String key, String message, boolean isImportant) {
        if (message == null) {
            message = "";
        }
        if (customLogger != null) {
            customLogger.d(key, message);
        }
        if (!initialized) {
            return;
        }
        if (isImportant || level <= 1) {
            Log.d(key, message);
        }
    }

    public static void i(String key, String message) {
        i(key, message, false);
    }

    public static void i(String key, String message, boolean isImportant) {
        if (message == null) {
            message = "";
        }
        if (customLogger != null) {
            customLogger.i(key, message);
        }
        if (!initialized) {
            return;
        }
        if (isImportant || level <= 2) {
            Log.i(key, message);
        }
    }

    public static void w(String key, String message) {
        w(key, message, false);
    }

    public static void w(String key, String message, boolean isImportant) {
        if (message == null) {
            message = "";
        }
        if (customLogger != null) {
            customLogger.w(key, message);
        }
        if (!initialized) {
            return;
        }
        if (isImportant || level <= 3) {
            Log.w(key, message);
        }
    }

    public static void e(String key, String message) {
        e(key, message, false);
    }

    public static void e(String key, String message, boolean isImportant) {
        if (message == null) {
            message = "";
        }
        if (customLogger != null) {
            customLogger.e(key, message);
        }
        if (!initialized) {
            return;
        }
        if (isImportant || level <= 4) {
            Log.e(key, message);
        }
    }

    /**
     * The custom logger gets both message and throwable, but xlog prints only the throwable with
     * an empty message and ignores the level.
     */
    public static void e(String key, String message, Throwable e) {
        if (message == null) {
            message = "";
        }
        if (customLogger != null) {
            customLogger.e(key, message, e);
        }
        if (!initialized) {
            return;
        }
        Log.printErrStackTrace(key, e, "");
    }
}
