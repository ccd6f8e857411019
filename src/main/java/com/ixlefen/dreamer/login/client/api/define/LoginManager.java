/*
 * Static entry points that forward login, user and observer calls to one ILoginClientApi instance,
 * which is looked up through YWRouter once and then cached. The Activity-based login variants all
 * end in one of two service calls, startLogin or loginWithCallback. When a caller does not supply
 * them, these variants fill in an entry flag of 7, a server login type of 0 and logOffByUserHand
 * false. Login-type values come from LoginConfig, and observers and state changes pass straight
 * through to the client service.
 */
package com.ixlefen.dreamer.login.client.api.define;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.login.client.api.ILoginClientApi;
import com.ixlefen.dreamer.login.client.api.LoginState;
import com.ixlefen.dreamer.login.client.api.LoginStateObserver;
import com.ixlefen.dreamer.login.client.api.model.LoginUser;
import com.ixlefen.reader.login.server.api.IPhoneBindCallback;

/**
 * {@link #loginWithCallback(Activity, Runnable)}登录功能
 * {@link #isLoggedIn()}判断是否登录
 * {@link #getCurrentUser()}获取当前登录的用户
 * {@link #getLoginType()} 获取当前登录的方式
 */
public class LoginManager {
    /**
     * Static synchronized methods all lock LoginManager.class, so these calls never overlap each
     * other. The unsynchronized aliases further down still take the lock through the methods they
     * delegate to.
     */
    public static synchronized void login(Activity context) {
        loginWithOptions(context, 7, 0, false);
    }

    public static synchronized void loginWithType(Activity context, int serverLoginType) {
        loginWithOptions(context, 7, serverLoginType, false);
    }

    public static synchronized void loginWithOptions(Activity context, int flagEntry, int serverLoginType, boolean logOffByUserHand) {
        LoginManager.getClientApi().startLogin(context, flagEntry, serverLoginType, logOffByUserHand);
    }

    public static synchronized void loginWithOptionsAndCallback(Activity context, int flagEntry, int serverLoginType, boolean logOffByUserHand, Runnable callback) {
        getClientApi().loginWithCallback(context, flagEntry, serverLoginType, logOffByUserHand, callback);
    }

    public static synchronized void loginWithCallback(Activity context,Runnable callback) {
        loginWithOptionsAndCallback(context, 7, 0, false, callback);
    }

    public static synchronized void loginByUin(String UIN) {
        loginByUinWithFlag(false, UIN);
    }

    /**
     * isSyncFlag is passed through unchanged, while loginByUin always sends false.
     */
    public static synchronized void loginByUinWithFlag(boolean isSyncFlag, String UIN) {
        getClientApi().updateLoginInfo(isSyncFlag, UIN);
    }

    public static synchronized boolean isLoggedIn() {
        return getClientApi().isLogin();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static void login(Activity context, Runnable callback) {
        loginWithCallback(context, callback);
    }

    public static LoginUser getLoginUser() {
        return getCurrentUser();
    }

    /**
     * This method and convertLoginTypeForServer both return exactly what normalizeLoginType
     * returns.
     */
    public static String getLoginTypeName(int loginType) {
        return normalizeLoginType(loginType);
    }

    public static String convertLoginTypeForServer(int loginType) {
        return normalizeLoginType(loginType);
    }

    /**
     * Folds 50 and 51 into one value: 51 becomes "50", 50 stays "50", and any other type, for
     * example 3, is returned as its decimal text "3".
     */
    public static String normalizeLoginType(int loginType) {
        if (loginType == 50 || loginType == 51) {
            return String.valueOf(50);
        }
        return String.valueOf(loginType);
    }

    public static int getLoginType() {
        return LoginConfig.getLoginType();
    }

    @NonNull
    public static synchronized LoginUser getCurrentUser() {
        return getClientApi().getLoginUser();
    }

    public interface ICancel {
    }

    public interface PhoneBindFun {
        void onSuccess();

        void onError(int code, String desc);
    }

    /**
     * Adapts IPhoneBindCallback to PhoneBindFun. Only onBindSuccess reaches onSuccess, while
     * onBindResult and onError both report through onError with the code and message. The callback
     * field must be set before the service fires any of these methods, or the call throws
     * NullPointerException.
     */
    static class PhoneBindFunCallback implements IPhoneBindCallback {
        LoginManager.PhoneBindFun callback;

        @Override
        public void onBindResult(int resultCode, @NonNull String resultMsg) {
            this.callback.onError(resultCode, resultMsg);
        }

        @Override
        public void onBindSuccess() {
            this.callback.onSuccess();
        }

        @Override
        public void onError(int resultCode, @NonNull String resultMsg) {
            this.callback.onError(resultCode, resultMsg);
        }
    }

    public static void addLoginStateObserver(LoginStateObserver loginStateObserver) {
        getClientApi().addLoginStateObserver(loginStateObserver);
    }

    public static void removeLoginStateObserver(LoginStateObserver loginStateObserver) {
        getClientApi().removeLoginStateObserver(loginStateObserver);
    }

    public static void notifyLoginState(LoginState loginState) {
        getClientApi().notifyLoginState(loginState);
    }

    private static ILoginClientApi clientApi;

    /**
     * Looks the service up on first use and reuses it afterwards; if the lookup returns null, the
     * next call tries again.
     */
    public static ILoginClientApi getClientApi() {
        if (clientApi == null)
            clientApi = YWRouter.getService(ILoginClientApi.class);
        return clientApi;
    }
}
