package com.qq.reader.common.monitor.app;

/**
 * UI 线程异常捕获处理
 */
public class RuntimeCrashCatcher {

  public interface RuntimeCrashHandler {

    boolean handleCrash(Thread thread, Throwable throwable);
  }


  /**
   * When this is null, every exception from the main loop is rethrown.
   */
  RuntimeCrashHandler handler;

  private RuntimeCrashCatcher() {

  }


}
