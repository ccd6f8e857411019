/*
 * Keeps a looper running after crashes: LoopRestarter re-enters Looper.loop() whenever the handler
 * accepts a throwable. It rethrows the throwable when no handler is set or the handler returns
 * false.
 */
package com.qq.reader.common.monitor.app;

import android.os.Looper;

/**
 * UI 线程异常捕获处理
 */
public class RuntimeCrashCatcher {

  public interface RuntimeCrashHandler {

    boolean handleCrash(Thread thread, Throwable throwable);
  }


  RuntimeCrashHandler handler;

  private RuntimeCrashCatcher() {

  }

  static class LoopRestarter implements Runnable {

    RuntimeCrashCatcher catcher;

    @Override
    public void run() {
      while (true) {
        try {
          Looper.loop();
        } catch (Throwable th) {
          if (catcher.handler == null) {
            throw th;
          }
          if (!catcher.handler.handleCrash(Looper.getMainLooper().getThread(), th)) {
            throw th;
          }
        }
      }
    }
  }


}
