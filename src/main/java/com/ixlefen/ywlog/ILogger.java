package com.ixlefen.ywlog;

/**
 * A sink that YWLog hands every message to, whatever the level (set with YWLog.setCustomLogger).
 */
public interface ILogger {
    void v(String key, String message);

    void d(String key, String message);

    void i(String key, String message);

    void w(String key, String message);

    void e(String key, String message);

    void e(String key, String message, Throwable e);
}
