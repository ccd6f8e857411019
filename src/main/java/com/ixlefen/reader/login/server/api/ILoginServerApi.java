package com.ixlefen.reader.login.server.api;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 登录Api
 */
public interface ILoginServerApi extends IProvider {

  /**
   * 登陆接口
   *
   * @param activity 上下文
   * @param bundle 参数
   */
  void startLogin(@NonNull Activity activity, @Nullable Bundle bundle);

  /**
   * 判断是否已登录成功
   */
  boolean isLoggedIn();

  /**
   * 设置登录监听
   */
  void setLoginListener(@Nullable ILoginListener listener);

  /**
   * 获取配置项
   */
  String getLoginSettingValue(@NonNull String key);

  /**
   * 获取手机绑定
   */
  IPhoneBindController getPhoneBindController();

  /**
   * 展示手机绑定业务
   */
  void showPhoneBindView(Activity activity, String loginKey, String loginUin,
      IPhoneBindCallback callback);

  /**
   * 拉起授权
   */
  void startAuthorize(@NonNull Activity activity, @Nullable Bundle bundle);

  /**
   * 刷新token
   */
  void refreshToken(@Nullable Bundle bundle, @Nullable ITokenRefreshListener listener);

  /**
   * 处理登录回调
   */
  void handleLoginResult(@Nullable Bundle bundle);

  /**
   * 发送验证码
   */
  void requestVerifyNum(Activity activity, @NonNull Bundle bundle, @Nullable IVerifyNumCallback callback);

  /**
   * 释放资源
   */
  void release();

  /**
   * 设置手机号渲染器
   */
  void setPhoneBindRenderProvider(IPhoneBindRenderProvider provider);
}
