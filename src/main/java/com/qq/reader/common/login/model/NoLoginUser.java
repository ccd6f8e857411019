/*
 * Subclasses LoginUser and overrides getLoginKey so it returns an empty string.
 */
package com.qq.reader.common.login.model;

import com.ixlefen.dreamer.login.client.api.model.LoginUser;

/**
 * 未登录用户
 *
 */
public class NoLoginUser extends LoginUser {
    @Override
    public String getLoginKey() {
        return "";
    }
}
