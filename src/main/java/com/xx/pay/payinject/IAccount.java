/*
 * Contract the pay module uses to ask the host app about the signed-in user and app identity, and
 * to start a login; YWPayRunTime holds the host's implementation.
 */
package com.xx.pay.payinject;

import android.app.Activity;
import android.content.Context;

public interface IAccount {

    /**
     * 是否登录
     **/
    boolean isLogin(Context context);


    void login(Activity activity);

    String getOpenId();

    String getAccessToken();

    String getUnionId();

    int getUserId();

    String getNickName();

    String getAvatarUrl();


    int getAppId();

    int getVersionCode();

    void setLoginState(int type);

}
