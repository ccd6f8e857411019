/*
 * Implements the login client API registered under the router path, mostly by delegating to
 * LoginClientManager, AccountSwitchHandler, TeenagerUtil and the server-side login API found
 * through YWRouter. Starting a login opens XXLoginActivity for a result. A caller's optional
 * Runnable is held until the next notifyLoginState, which runs it once and then tells every
 * registered observer the new state. Phone binding is checked through YWLogin.phoneIsBind, and an
 * unbound user is shown the server API's bind view; init installs the phone-bind render provider
 * on that server API.
 */
package com.qq.reader.login.client.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.account.AccountSwitchHandler;
import com.qq.reader.common.TeenagerUtil;
import com.qq.reader.common.login.model.NoLoginUser;
import com.qq.reader.component.logger.Logger;
import com.xx.reader.api.listener.CommonCallback;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.login.client.api.IEnsurePhoneBoundCallback;
import com.ixlefen.dreamer.login.client.api.ILoginClientApi;
import com.ixlefen.dreamer.login.client.api.IPhoneIsBindCallback;
import com.ixlefen.dreamer.login.client.api.LoginState;
import com.ixlefen.dreamer.login.client.api.LoginStateObserver;
import com.ixlefen.dreamer.login.client.api.model.AbsLoginUser;
import com.ixlefen.dreamer.login.client.api.model.LoginUser;
import com.ixlefen.reader.login.server.api.ILoginServerApi;
import com.ixlefen.reader.login.server.api.IPhoneBindCallback;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Route(path = "/loginClient/api")
public class LoginClientImpl implements ILoginClientApi {

    /**
     * Time in milliseconds of the last click that isRepeatedClick accepted. It is static, so all
     * instances share one debounce window.
     */
    public static long lastClickTime;

    /**
     * Copy-on-write, so an observer may add or remove itself while notifyLoginState iterates,
     * without a ConcurrentModificationException.
     */
    private List<LoginStateObserver> loginStateObservers;
    /**
     * Holds a single slot: a later loginWithCallback replaces an earlier callback that has not run
     * yet.
     */
    private Runnable pendingCallback;
    public LoginClientImpl(){
        loginStateObservers = new CopyOnWriteArrayList<>();
    }

    /**
     * Debounces over a 2000 ms window measured from the last accepted click; rejected clicks don't
     * move the window. Example: after a click accepted at 1000, a call at 2500 gives 1500 < 2000
     * and returns true. A call at 3000 gives 2000, which is not less, so it returns false and sets
     * lastClickTime to 3000. Synchronized on the class, so two concurrent callers can't both pass.
     */
    public static synchronized boolean isRepeatedClick() {
        boolean result = false;
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 2000) {
            result = true;
        } else {
            lastClickTime = now;
        }
        return result;
    }

    @Override
    public String getToken() {
        return AccountSwitchHandler.readCachedUin();
    }

    @Override
    public LoginUser getLoginUser() {
        // Falls back to a NoLoginUser when the manager has no user, so callers always receive an
        // object.
        LoginUser user = LoginClientUtil.cast(LoginClientManager.getInstance().getLoginUser());
        return user == null ? new NoLoginUser() : user;
    }

    @Override
    public void updateLoginInfo(boolean isTriggerByOutOfDate, String msg) {
        // Delegates to the manager's logout, which hands the reason to the server API, clears the
        // cached user and broadcasts LOGOUT.
        LoginClientManager.getInstance().logout(isTriggerByOutOfDate, msg);
    }

    @Override
    public String getUserId() {
        AbsLoginUser loginInfo = getLoginUser();
        return (loginInfo == null ? new NoLoginUser() : loginInfo).getLoginUin();
    }

    @Override
    public void checkPhoneBound(String password, CommonCallback<Integer> callback) {
        // Checks the given password through TeenagerUtil, which delivers the result to callback.
        TeenagerUtil.checkTeenagerPassword(password, callback);
    }

    @Override
    public void logout() {
        AccountSwitchHandler.getInstance().onAccountChanged();
    }

    @Override
    public void loginWithCallback(Activity act, int displayLoginType, int loginFrom, boolean isNoDisplay, Runnable callback) {
        startLogin(act, displayLoginType, loginFrom, isNoDisplay);
        // The callback is stored after the launch request and runs on the next notifyLoginState,
        // whatever state that reports.
        this.pendingCallback = callback;
    }

    @Override
    public boolean isLogin() {
        return LoginClientManager.getInstance().isServerLoggedIn();
    }

    @Override
    public void requestPhoneBindState(CommonCallback<Integer> callback) {
        TeenagerUtil.queryTeenagerStatus(callback);
    }

    @Override
    public void removeLoginStateObserver(LoginStateObserver loginStateObserver) {
        loginStateObservers.remove(loginStateObserver);
    }

    @Override
    public void addLoginStateObserver(LoginStateObserver loginStateObserver) {
        loginStateObservers.add(loginStateObserver);
    }

    @Override
    public void setSessionToken(String token) {
        AccountSwitchHandler.writeCachedUin(token);
    }

    @Override
    public void startLogin(Activity act, int displayLoginType, int loginFrom, boolean isNoDisplay) {

        // Ignores a second start within 2 s of the last accepted one.
        if (isRepeatedClick()) {
            return;
        }

        // A missing or finishing activity can't start another for a result, so the call is dropped
        // without notice.
        if (act == null || act.isFinishing()) {
            return;
        }

        Intent i = new Intent();
        i.setClass(act, XXLoginActivity.class);
        i.putExtra("login_from", loginFrom);
        i.putExtra("display_login_type", displayLoginType);
        // The no-display extra is only added when true; otherwise the login screen finds it
        // absent.
        if (isNoDisplay) {
            i.putExtra("is_no_display", true);
        }

        // The login screen's result comes back to act.onActivityResult with request code 4098.
        act.startActivityForResult(i, 4098);
    }

    @Override
    public void init(Context context) {
        // Locks on the API interface class, so concurrent init calls install the provider one at a
        // time.
        synchronized (ILoginClientApi.class) {
            Logger.d("LoginMigrate", "执行 init: " + Process.myPid() + " " + Thread.currentThread(), true);
            ILoginServerApi navigation = YWRouter.getService(ILoginServerApi.class);
            // If the server login service is missing, the provider is not installed and the
            // failure is only logged.
            if (navigation == null) {
                Logger.e("LoginMigrate", "执行 init: navigation is null", true);
                return;
            }
            navigation.setPhoneBindRenderProvider(new PhoneBindProviderImpl());
        }
    }

    @Override
    public void notifyLoginState(LoginState state){
        // The pending callback runs once, before the observers, and is cleared so that a later
        // notification won't repeat it.
        if (pendingCallback != null) {
            pendingCallback.run();
            pendingCallback = null;
        }
        for (LoginStateObserver observer : loginStateObservers) {
            observer.onLoginStateChanged(state);
        }
    }

    @Override
    public void ensurePhoneBound(Activity activity, final IEnsurePhoneBoundCallback callback) {
        // When the activity is gone, this returns without calling any method of callback, so the
        // caller receives no result.
        if (activity == null || activity.isFinishing()) {
            Logger.e("LoginClientImpl", "[ensureBindPhone] failed.", true);
            return;
        }
        Logger.i("LoginClientImpl", "[ensureBindPhone] invoked.", true);
        // Asynchronous: the bound-or-not answer arrives later in onResult from YWLogin.
        checkPhoneBound(new IPhoneIsBindCallback() {
            @Override
            public void onResult(boolean isBind) {
                if (isBind) {
                    callback.onBound();
                } else {
                    callback.onCancel();
                    bindPhone(activity, new IPhoneBindCallback() {
                        @Override
                        public void onBindResult(int code, @NonNull String msg) {
                            Logger.i("LoginClientImpl", "[ensureBindPhone] onPhoneBindCancel code = " + code + "message = " + msg, true);
                            callback.onError(code, msg);
                        }

                        @Override
                        public void onBindSuccess() {
                            Logger.i("LoginClientImpl", "[ensureBindPhone] onPhoneBindSuccess invoked.", true);
                            callback.onBound();
                        }

                        @Override
                        public void onError(int code, @NonNull String msg) {
                            Logger.i("LoginClientImpl", "[ensureBindPhone] onError code = " + code + "message = " + msg, true);
                            callback.onError(code, msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Queries YWLogin with the current user's login uin and key, calls super, then forwards the
     * boolean to callback.
     */
    public void checkPhoneBound(final IPhoneIsBindCallback callback) {
        AbsLoginUser user = getLoginUser();
        if (user == null) {
            return;
        }

        String token = user.getLoginKey();
        String userId = user.getLoginUin();
        YWLogin.phoneIsBind(userId, token, new DefaultYWCallback() {
            @Override
            public void onPhoneIsBind(boolean result) {
                super.onPhoneIsBind(result);
                callback.onResult(result);
            }
        });
    }

    /**
     * Reports -99 with an internal-error message when the server login service or the current user
     * is unavailable. Otherwise the server API shows its bind view and reports the outcome to
     * callback.
     */
    public void bindPhone(Activity activity, final IPhoneBindCallback callback) {
        ILoginServerApi navigation = YWRouter.getService(ILoginServerApi.class);
        if (navigation == null) {
            callback.onError(-99, "内部错误");
            return;
        }

        AbsLoginUser user = getLoginUser();
        if (user == null) {
            callback.onError(-99, "内部错误");
            return;
        }

        navigation.showPhoneBindView(activity, user.getLoginKey(), user.getLoginUin(), callback);
    }
}
