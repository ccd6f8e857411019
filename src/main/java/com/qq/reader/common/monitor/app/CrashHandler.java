/*
 * Implements the uncaught-exception callback with an empty body; only this class can construct it.
 */
package com.qq.reader.common.monitor.app;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

  private CrashHandler() {

  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
  }
}
