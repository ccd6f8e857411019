package com.qq.reader.common.login.model;

import com.ixlefen.dreamer.login.client.api.model.LoginUser;

/**
 * 手机登录 userInfo
 *
 */
public class PhoneUserInfo extends LoginUser {
}
