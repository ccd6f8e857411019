package com.qq.reader.common.login.model;

import com.ixlefen.dreamer.login.client.api.model.LoginUser;

/**
 * 起点登陆后的用户信息
 */

public class QidianUserInfo extends LoginUser {
}
