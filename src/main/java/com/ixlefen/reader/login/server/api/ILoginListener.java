package com.ixlefen.reader.login.server.api;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 已登陆成功监听
 */
public interface ILoginListener {
  /**
   * 成功接口
   *
   * @param bundle 账号信息
   */
  void onLoginSuccess(@Nullable Bundle bundle);

  /**
   * 失败接口
   *
   * @param throwable 失败信息
   */
  void onLoginError(@Nullable() Throwable throwable, @Nullable() Bundle bundle);
}
