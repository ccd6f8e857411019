/*
 * Answers every identity getter from LoginConfig at call time, so the values follow the stored
 * login settings instead of instance fields. getUserId, getUid, getUin and getGuid all return the
 * same login uin.
 */
package com.ixlefen.dreamer.login.client.api.model;

import com.ixlefen.dreamer.login.client.api.define.LoginConfig;

public abstract class LoginUser extends AbsLoginUser {

    @Override
    public String getLoginKey() {
        return LoginConfig.getLoginKey();
    }

    @Override
    public String getLoginUin() {
        return LoginConfig.getLoginUin();
    }
    public int getLoginType() {
        return LoginConfig.getLoginType();
    }

    public String getUserId() {
        return getLoginUin();
    }

    public String getUid() {
        return getLoginUin();
    }

    public String getUin() {
        return getLoginUin();
    }

    public String getGuid() {
        return getLoginUin();
    }


}
