package com.ixlefen.reader.login.server.api;

import android.os.Bundle;

/**
 * Passed to ILoginServerApi.refreshToken, which may also receive a null listener.
 */
public interface ITokenRefreshListener {

  /**
   * 成功接口
   *
   * @param bundle 账号信息
   */
  void onTokenRefreshSuccess(Bundle bundle);

  /**
   * 失败接口
   *
   * @param throwable 失败信息
   */
  void onTokenRefreshError(Throwable throwable, Bundle bundle);
}
