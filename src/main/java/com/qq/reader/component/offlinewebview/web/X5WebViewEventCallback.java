/*
 * Contract a view implements so X5WebViewEventHandler can hand it a WebViewCallbackClient and
 * route the X5 core's scroll and touch callbacks to it, each with the originating view appended.
 */
package com.qq.reader.component.offlinewebview.web;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebViewCallbackClient;

public interface X5WebViewEventCallback {
  /**
   * Receives the handler's forwarding client while the handler is being constructed.
   */
  void setWebViewCallbackClient(WebViewCallbackClient client);

  boolean dispatchTouchEvent(MotionEvent event, View view);

  boolean onInterceptTouchEvent(MotionEvent event, View view);

  void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view);

  void onScrollChanged(int x, int y, int oldX, int oldY, View view);

  boolean onTouchEvent(MotionEvent event, View view);

  void computeScroll(View view);

  boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view);
}
