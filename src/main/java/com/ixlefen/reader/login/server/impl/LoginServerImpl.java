/*
 * Exposes the login service as an ARouter provider at "/loginServer/api", so callers obtain it
 * through routing rather than by constructing it. init does nothing, and getLoginSettingValue
 * reads LoginServerConfig directly. Every other method forwards to the LoginServerManger
 * singleton. The class has no fields and so keeps no state of its own. Only startLogin checks its
 * input, and showPhoneBindView alone builds a Bundle itself.
 */
package com.ixlefen.reader.login.server.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixlefen.reader.login.server.api.ILoginListener;
import com.ixlefen.reader.login.server.api.ILoginServerApi;
import com.ixlefen.reader.login.server.api.IPhoneBindCallback;
import com.ixlefen.reader.login.server.api.IPhoneBindController;
import com.ixlefen.reader.login.server.api.IPhoneBindRenderProvider;
import com.ixlefen.reader.login.server.api.ITokenRefreshListener;
import com.ixlefen.reader.login.server.api.IVerifyNumCallback;

/**
 * 登陆服务
 */
@Route(path = "/loginServer/api")
public class LoginServerImpl implements ILoginServerApi {

    /**
     * Left empty, so routing-time initialization sets nothing up here.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public String getLoginSettingValue(String key){
        return LoginServerConfig.getSettingValue(key);
    }

    @Override
    public IPhoneBindController getPhoneBindController() {
        return LoginServerManger.getInstance().getPhoneBindController();
    }

    @Override
    public void startLogin(@NonNull Activity activity, @Nullable Bundle config) {
        // A null config throws a RuntimeException here, so the manager's login only receives a
        // non-null bundle.
        if (config == null){
            throw new RuntimeException("LoginServerImpl bundle 不可为空 !!");
        }

        LoginServerManger.getInstance().login(activity, config);
    }

    @Override
    public boolean isLoggedIn() {
        return LoginServerManger.getInstance().isAvailable();
    }

    @Override
    public void setLoginListener(ILoginListener loginListener) {
        LoginServerManger.getInstance().setLoginListener(loginListener);
    }

    @Override
    public void showPhoneBindView(Activity activity, String loginKey, String loginUin, IPhoneBindCallback phoneBindCallback) {
        // Packs the two strings under the keys loginKey and loginUin, then passes the bundle and
        // callback to the render provider the manager currently holds.
        Bundle bundle = new Bundle();
        bundle.putString("loginKey", loginKey);
        bundle.putString("loginUin", loginUin);
        LoginServerManger.getInstance().getPhoneBindRenderProvider().renderPhoneBind(activity, bundle, phoneBindCallback);
    }

    @Override
    public void startAuthorize(@NonNull Activity activity, @Nullable Bundle bundle) {
        // Authorization is delegated to the manager's handleActivityResult with the same activity
        // and bundle.
        LoginServerManger.getInstance().handleActivityResult(activity,bundle);
    }

    @Override
    public void refreshToken(@Nullable Bundle bundle, @Nullable ITokenRefreshListener iTokenRefreshListener) {
        LoginServerManger.getInstance().refreshToken(bundle,iTokenRefreshListener);
    }

    @Override
    public void handleLoginResult(Bundle bundle) {
        // Passes the result bundle unchanged to the manager's passExtra.
        LoginServerManger.getInstance().passExtra(bundle);
    }

    @Override
    public void requestVerifyNum(Activity activity,@NonNull Bundle bundle, @Nullable IVerifyNumCallback callback) {
        // Keeps the same arguments but reorders them to activity, callback, bundle for
        // obtainPhoneVerifyNum.
        LoginServerManger.getInstance().obtainPhoneVerifyNum(activity,callback,bundle);
    }

    @Override
    public void release() {
        LoginServerManger.getInstance().release();
    }

    @Override
    public void setPhoneBindRenderProvider(IPhoneBindRenderProvider provider) {
        LoginServerManger.getInstance().setPhoneBindRenderProvider(provider);
    }
}
