package com.qq.reader.common.login.model;

import com.ixlefen.dreamer.login.client.api.model.LoginUser;

/**
 * 微信登录的 userInfo
 */

public class WXUserInfo extends LoginUser {
}
