package com.qq.reader.common.monitor;

/**
 * 在onUserAction内部会交给RDMEventFilter的代理，该事件是否需要带statcode状态码
 */

public interface IRDMEventFilter {
  /**
   * 当前事件是否需要带状态码
   *
   * @param eventName 事件名
   */
  boolean needsStatCode(String eventName);

  /**
   * 返回 http返回码
   */
  int getStatCode();
}
