package com.ixlefen.ywlog;

/**
 * Sink that YWLog hands every message to, before its own xlog output, once set through
 * YWLog.setCustomLogger.
 */
public interface ILogger {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
