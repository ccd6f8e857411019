/*
 * Login service contract extending ARouter's IProvider, covering login state queries, starting
 * login and logout, token handling, phone-binding checks and adding or removing login state
 * observers.
 */
package com.ixlefen.dreamer.login.client.api;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.xx.reader.api.listener.CommonCallback;
import com.ixlefen.dreamer.login.client.api.model.LoginUser;

public interface ILoginClientApi extends IProvider {
    void addLoginStateObserver(LoginStateObserver listener);

    void checkPhoneBound(String bindToken, CommonCallback<Integer> callback);

    void ensurePhoneBound(Activity activity, IEnsurePhoneBoundCallback callback);

    /**
     * May return null, unlike the other getters, which carry no nullability annotation.
     */
    @Nullable
    LoginUser getLoginUser();

    String getToken();

    String getUserId();

    boolean isLogin();

    /**
     * Takes the same inputs as startLogin plus a Runnable callback.
     */
    void loginWithCallback(Activity activity, int payScene, int source, boolean triggerAuth, Runnable callback);

    void logout();

    void notifyLoginState(LoginState loginState);

    void removeLoginStateObserver(LoginStateObserver observer);

    void requestPhoneBindState(CommonCallback<Integer> callback);

    void setSessionToken(String token);

    void startLogin(Activity activity, int payScene, int source, boolean triggerAuth);

    void updateLoginInfo(boolean notifyObserver, String from);
}
