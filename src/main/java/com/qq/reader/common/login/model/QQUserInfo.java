/*
 * Subclasses LoginUser without adding or overriding any members.
 */
package com.qq.reader.common.login.model;

import com.ixlefen.dreamer.login.client.api.model.LoginUser;

public class QQUserInfo extends LoginUser {

}
