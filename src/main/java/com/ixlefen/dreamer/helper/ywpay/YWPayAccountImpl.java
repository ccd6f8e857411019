/*
 * Adapts the app's login and config state to the pay module's IAccount interface. The login
 * checks, login prompt, token and open id each forward to LoginManager, LoginConfig or
 * GlobalConfig. The only state is versionCode, which setLoginState writes and getVersionCode reads
 * back. User id and app id are fixed constants.
 */
package com.ixlefen.dreamer.helper.ywpay;

import android.app.Activity;
import android.content.Context;

import com.qq.reader.common.utils.ChannelUtil;
import com.xx.pay.payinject.IAccount;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.common.runtime.AppContext;
import com.ixlefen.dreamer.login.client.api.define.LoginConfig;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;

/**
 * 支付模块账户相关实现
 */
public class YWPayAccountImpl implements IAccount {

    /**
     * Starts at 1 and keeps whatever code setLoginState last passed in.
     */
    private int versionCode = 1;

    @Override
    public void setLoginState(int code) {
        versionCode = code;
    }

    @Override
    public boolean isLogin(Context context) {
        return LoginManager.isLoggedIn();
    }

    @Override
    public void login(Activity activity) {
        // Passes no callback, so the caller learns nothing about the outcome from this call.
        LoginManager.loginWithCallback(activity, null);
    }

    @Override
    public String getOpenId() {
        return GlobalConfig.getQimei16();
    }

    /**
     * 获取accessToken
     */
    @Override
    public String getAccessToken() {
        return LoginConfig.getLoginKey();
    }

    @Override
    public int getUserId() {
        return 1;
    }

    @Override
    public String getUnionId() {
        // Returns the same Qimei16 value that getOpenId gives.
        return getOpenId();
    }

    @Override
    public int getAppId() {
        return 100;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * 获取渠道名字
     */
    @Override
    public String getNickName() {
        return ChannelUtil.getChannel(AppContext.applicationContext);
    }

    @Override
    public String getAvatarUrl() {
        // Reports the login uin from LoginConfig as this value.
        return LoginConfig.getLoginUin();
    }

}
