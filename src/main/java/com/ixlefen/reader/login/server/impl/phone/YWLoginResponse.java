/*
 * Turns a login server's JSON reply into a result object and uses it to refresh the stored login
 * token. parse reads "code" (default -1) and "message", and fills in credentials only when code is
 * 0 and a "data" object is present. refreshToken passes the uin and key stored in
 * LoginServerConfig to YWLogin.autoCheckLoginStatus. Its callback parses the reply, writes new
 * credentials back to LoginServerConfig on success, and then reports the outcome to an optional
 * listener through LoginUtil.runOnMainThread.
 */
package com.ixlefen.reader.login.server.impl.phone;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.qq.reader.component.logger.Logger;
import com.ixlefen.reader.login.server.api.ITokenRefreshListener;
import com.ixlefen.reader.login.server.impl.LoginServerConfig;
import com.ixlefen.reader.login.server.impl.LoginUtil;
import com.ixlefen.reader.login.server.impl.SimpleYWLoginCallback;
import com.ixlefen.ywlogin.YWLogin;

import org.json.JSONObject;

public class YWLoginResponse {
    /**
     * Starts at -1, so a response parsed from null JSON reports a nonzero code and is treated as a
     * failure.
     */
    private int code = -1;
    private String message;
    private boolean success;
    private String ywGuid;
    private String ywKey;

    public YWLoginResponse() {
    }

    public static YWLoginResponse parse(JSONObject json) {
        YWLoginResponse response = new YWLoginResponse();
        if (json != null) {
            int code = json.optInt("code", -1);
            response.setMessage(json.optString("message"));
            response.setCode(code);
            // success needs both code 0 and a non-null "data" object, so a reply with code 0 but
            // no data still leaves isSuccess false.
            if (code == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    response.success = true;
                    response.setYwGuid(data.optString("ywGuid"));
                    response.setYwKey(data.optString("ywKey"));
                    response.setYwOpenId(data.optString("ywOpenId"));
                }
            }
        }
        return response;
    }

    public static void refreshToken(@Nullable Bundle bundle, @Nullable final ITokenRefreshListener listener, final String tag) {
        // Long.parseLong throws NumberFormatException if the stored uin is null or not numeric;
        // this happens before the request starts, so the listener is never called.
        String loginUin = LoginServerConfig.getLoginUin();
        String loginKey = LoginServerConfig.getLoginKey();
        Logger.i("YWLoginResponse", tag + " Token 开始刷新 ywGuid = " + loginUin, true);
        YWLogin.autoCheckLoginStatus(Long.parseLong(loginUin), loginKey, new SimpleYWLoginCallback() {
            private void notifyRefreshResult(final boolean success, final ITokenRefreshListener refreshListener, final String refreshTag) {

                // Listener methods are invoked inside the task handed to
                // LoginUtil.runOnMainThread, not directly on the callback's thread.
                LoginUtil.runOnMainThread(() -> {
                    if (success) {
                        refreshListener.onTokenRefreshSuccess(null);
                    } else {
                        refreshListener.onTokenRefreshError(new Exception(refreshTag + " Token 刷新失败"), null);
                    }
                });
            }

            @Override
            public void onAutoCheckLoginStatus(int code, String msg, JSONObject data) {
                Logger.i("YWLoginResponse", "[refreshToken] onAutoCheckLoginStatus code = " + code + " msg = " + msg, true);
                YWLoginResponse response = YWLoginResponse.parse(data);
                boolean success = true;
                // Both checks are needed because code 0 alone does not prove that ywGuid and ywKey
                // were read.
                if (response.code != 0 || !response.success) {
                    success = false;
                } else {
                    // Stored credentials are replaced only on success, so a failed refresh keeps
                    // the previous uin and key.
                    LoginServerConfig.setLoginType(50);
                    LoginServerConfig.setLoginUin(response.ywGuid);
                    LoginServerConfig.setLoginKey(response.ywKey);
                }
                // With a null listener the credentials are still updated and the result is logged,
                // but no one is notified.
                if (listener != null) {
                    notifyRefreshResult(success, listener, tag);
                }
                Logger.i("YWLoginResponse", tag + " Token 刷新完成,是否刷新成功: " + success, true);
            }
        });
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public String getYwGuid() {
        return this.ywGuid;
    }

    public String getYwKey() {
        return this.ywKey;
    }

    public void setYwOpenId(String ywOpenId) {
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setYwGuid(String ywGuid) {
        this.ywGuid = ywGuid;
    }

    public void setYwKey(String ywKey) {
        this.ywKey = ywKey;
    }
}
