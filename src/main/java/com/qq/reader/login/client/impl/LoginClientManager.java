/*
 * Holds the process-wide login state in a lazily created singleton that caches the current
 * LoginUser. The user object is built from the login type stored by the server login API and is
 * rebuilt after logout or when the phone-bind flag is set. fetchProfile requests the profile over
 * the network, logs out on an invalid-session response, and otherwise parses the JSON into the
 * cached user. logout and refreshToken forward to the server API: logout then clears the cache and
 * broadcasts LOGOUT, while refreshToken reports start, success and failure by resending one
 * intent.
 */
package com.qq.reader.login.client.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qq.reader.common.login.model.PhoneUserInfo;
import com.qq.reader.common.login.model.QQUserInfo;
import com.qq.reader.common.login.model.QidianUserInfo;
import com.qq.reader.common.login.model.WXUserInfo;
import com.qq.reader.common.readertask.protocol.ProfileNetTask;
import com.qq.reader.component.logger.Logger;
import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor;
import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.dreamer.login.client.api.LoginClientConstant;
import com.ixlefen.dreamer.login.client.api.LoginState;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.login.client.api.model.AbsLoginUser;
import com.ixlefen.dreamer.login.client.api.model.LoginUser;
import com.ixlefen.reader.login.server.api.ILoginServerApi;
import com.ixlefen.reader.login.server.api.ITokenRefreshListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginClientManager {

    /**
     * Cached user; null means the next getLoginUser rebuilds it from the login type.
     */
    protected LoginUser currentUser;

    // 懒加载
    private static class Holder {
        /**
         * The JVM initializes Holder on the first getInstance call, so the instance is created
         * lazily and exactly once without explicit locking.
         */
        static LoginClientManager instance = new LoginClientManager();
    }
    private LoginClientManager() {
        // The server login API is looked up once here and reused by every method that needs it.
        serverApi = YWRouter.getService(ILoginServerApi.class);
    }

    public static LoginClientManager getInstance() {
        return LoginClientManager.Holder.instance;
    }

    private ILoginServerApi serverApi;

    /**
     * Maps login type codes to user models: 1 gives QQUserInfo, 2 gives WXUserInfo, 50 and 52
     * share QidianUserInfo, and 51 gives PhoneUserInfo. Any other value, including -1, yields
     * null.
     */
    private LoginUser createUserByLoginType() {
        int loginType = getLoginType();
        switch (loginType) {
            case 1:     // QQ
                return new QQUserInfo();
            case 2:     // 微信
                return new WXUserInfo();
            case 50:
            case 52:
                return new QidianUserInfo();
            case 51:
                return new PhoneUserInfo();
            default:
                break;
        }
        return null;
    }

    private void saveUserInfo(JSONObject loginResult) throws JSONException {
        if (isServerLoggedIn()) {
            // Parses into the object from getLoginUser and stores it back as currentUser. The
            // whole step is skipped when the server reports no login.
            AbsLoginUser.parseUser(currentUser = getLoginUser(), loginResult);
        }
    }

    /**
     * 获取当前用户的登录类型
     */
    public int getLoginType() {
        try {
            // A missing or non-numeric setting makes parseInt throw NumberFormatException, which
            // is mapped to -1.
            return Integer.parseInt(serverApi.getLoginSettingValue("login_type"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 返回对应不同登录框架的登录账号信息对象
     */
    @Nullable
    public LoginUser getLoginUser() {
        // Setting LoginClientConstant.isPhoneBindRequired forces exactly one rebuild: the flag is
        // cleared here, so the next call reuses the new object. Returns null when the login type
        // is unknown.
        if (currentUser == null || LoginClientConstant.isPhoneBindRequired) {
            LoginClientConstant.isPhoneBindRequired = false;
            currentUser = createUserByLoginType();
        }
        return currentUser;
    }

    /**
     * 获取用户信息
     */
    public void fetchProfile() {
        ProfileNetTask profileTask = new ProfileNetTask(new ReaderJSONNetTaskListener() {
            public void onConnectionError(ReaderProtocolTask paramReaderProtocolTask, Exception e) {
                Logger.e("LoginHelper", "error");
            }

            public void onConnectionRecieveData(ReaderProtocolTask paramReaderProtocolTask,
                                                String url, long paramLong) {
                try {
                    // The second callback argument carries the response body, which is parsed here
                    // as JSON.
                    JSONObject resultJSON = new JSONObject(url);
                    // handleLoginInvalid has already logged out an invalid session, so nothing is
                    // saved.
                    if (LoginClientUtil.handleLoginInvalid(resultJSON)) {
                        return;
                    }
                    saveUserInfo(resultJSON);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("LoginHelper", "error");
                    return;
                }

                Logger.e("LoginHelper", "success");
            }
        }, "1");

        // The task is queued, so the profile arrives later through the listener above.
        ReaderTaskHandler.getInstance().addTask(profileTask);
    }

    /**
     * 是否server端已登录
     */
    public boolean isServerLoggedIn() {
        return serverApi.isLoggedIn();
    }

    /**
     * 处理登出逻辑
     */
    public void logout(boolean isTriggerByOutOfDate, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("logout_msg", msg);
        bundle.putBoolean("isTriggerByOutOfDate", isTriggerByOutOfDate);
        serverApi.handleLoginResult(bundle);
        // Cleared after the server has handled the logout, so the next getLoginUser rebuilds from
        // the new login type.
        currentUser = null;
        LoginManager.notifyLoginState(LoginState.LOGOUT);
    }

    /**
     * 刷新token
     */
    public void refreshToken(final Context context, boolean isTriggerByOutOfDate) {
        // A null context returns before any broadcast or refresh happens.
        if (context == null) {
            return;
        }
        final Intent intent = new Intent("com.qq.reader.tokenrefresh");
        // State 0 is broadcast before the request. The same intent is then resent with 1 on
        // success or 2 on error.
        intent.putExtra("LOGIN_TOKEN_REFRESH_STATE", 0);
        intent.putExtra("isTriggerByOutOfDate", isTriggerByOutOfDate);
        RelationBootMonitor.sendBroadcast(context, intent);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTriggerByOutOfDate", isTriggerByOutOfDate);
        serverApi.refreshToken(bundle, new ITokenRefreshListener() {
            @Override
            public void onTokenRefreshSuccess(Bundle result) {
                intent.putExtra("LOGIN_TOKEN_REFRESH_STATE", 1);
                RelationBootMonitor.sendBroadcast(context, intent);
            }

            @Override
            public void onTokenRefreshError(Throwable error, Bundle bundle1) {
                intent.putExtra("LOGIN_TOKEN_REFRESH_STATE", 2);
                RelationBootMonitor.sendBroadcast(context, intent);
            }
        });
    }
}
