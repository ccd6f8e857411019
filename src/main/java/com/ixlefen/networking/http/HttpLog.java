/*
 * Sends library log messages to a replaceable logger, filtered by one global numeric level.
 */
package com.ixlefen.networking.http;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Debug or trace log of http request
 */
public final class HttpLog {

  // default log level
  static private int logLevel = 5;

  static private ILog defaultLogger = new ILog() {
    @Override
    public void warn(String tag, String msg) {
      Log.w(tag, msg);
    }

    @Override
    public void info(String tag, String msg) {
      Log.i(tag, msg);
    }

    @Override
    public void error(String tag, String msg) {
      Log.e(tag, msg);
    }

  };

  /**
   * 高级API，如果需要改变log行为，注册一个实现了{@link ILog}的对象
   */
  static private @NonNull
  ILog logger = defaultLogger;

  /**
   * Lower levels let more through: error needs 4 or less, warn 3 or less and info 2 or less. With
   * the default of 5 nothing is emitted; level 3 emits warn and error but not info.
   */
  static public void error(String tag, String msg) {
    if (logLevel <= 4) {
      logger.error(tag, msg);
    }
  }

  static public void warn(String tag, String msg) {
    if (logLevel <= 3) {
      logger.warn(tag, msg);
    }
  }

  static public void info(String tag, String msg) {
    if (logLevel <= 2) {
      logger.info(tag, msg);
    }
  }

  static public void setLogLevel(int logLevel) {
    HttpLog.logLevel = logLevel;
  }

  /**
   * 可以设置自定义Logger
   *
   * @param httpLog
   */
  static /*friendly*/ void setLogger(@Nullable ILog httpLog) {

    // Null resets to the Logcat-backed default, so logger is never null.
    if (httpLog == null) {
      logger = defaultLogger;
    } else {
      logger = httpLog;
    }
  }

  public interface ILog {

    void error(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

  }
}
