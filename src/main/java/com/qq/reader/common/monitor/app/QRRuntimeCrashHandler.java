/*
 * Decides which crashes the runtime catcher may swallow. It returns true for a BadTokenException
 * whose message mentions an activity not running, after logging and reporting it. It also returns
 * true for a ClassNotFoundException tied to a receiver that could not be instantiated. Every other
 * throwable returns false.
 */
package com.qq.reader.common.monitor.app;

import android.text.TextUtils;
import android.view.WindowManager;

import com.qq.reader.component.logger.Logger;
import com.ixlefen.component.rdm.RDM;
import com.ixlefen.dreamer.common.runtime.AppContext;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 阅读App运行时 crash 处理
 *
 */
public class QRRuntimeCrashHandler implements RuntimeCrashCatcher.RuntimeCrashHandler {

  /**
   * Builds "error : <throwable>" and " trace : ", followed by the printed stack trace of the
   * exception and then of each cause down the chain.
   */
  private String buildErrorMessage(Throwable exception) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    exception.printStackTrace(pw);
    Throwable cause = exception.getCause();
    while (cause != null) {
      cause.printStackTrace(pw);
      cause = cause.getCause();
    }
    String stacktrace = sw.toString();
    pw.close();

    StringBuilder buffer = new StringBuilder("");
    buffer.append("error : ");
    buffer.append(exception.toString());
    buffer.append("  \n ");
    buffer.append("trace : ");
    buffer.append(stacktrace);
    return buffer.toString();
  }

  @Override
  public boolean handleCrash(Thread thread, Throwable throwable) {
    if (throwable instanceof WindowManager.BadTokenException) {
      String errorMessage = throwable.getMessage();
      if (!TextUtils.isEmpty(errorMessage) && errorMessage
          .contains("is your activity running")) {
        // Failures while reporting are swallowed, so the crash is still treated as handled.
        try {

          String message = buildErrorMessage(throwable);

          Logger.w("QRRuntimeCrashHandler", message);
          Map<String, String> map = new HashMap<String, String>();
          map.put("message", message);
          RDM.stat("event_activity_badtoken_crash", map, AppContext.applicationContext);
        } catch (Throwable e) {
          // no error
        }
        return true;
      }
    } else if (throwable instanceof ClassNotFoundException) {
      try {
        Throwable cause = throwable.getCause();
        if (throwable.toString()
            .contains("java.lang.RuntimeException: Unable to instantiate receiver")) {
          return true;
        }
        // Only the direct cause is checked, not deeper links in the chain.
        if (cause != null && cause.toString()
            .contains("java.lang.RuntimeException: Unable to instantiate receiver")) {
          return true;
        }
      } catch (Throwable e) {
        // no error
      }
    }
    return false;
  }
}
