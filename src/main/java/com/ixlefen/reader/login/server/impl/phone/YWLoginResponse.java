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

/**
 * Result of a login status check parsed from JSON. It counts as successful only when code is 0 and
 * a "data" object is present.
 */
public class YWLoginResponse {
    private int code = -1;
    private String message;
    private boolean success;
    private String ywGuid;
    private String ywKey;

    public YWLoginResponse() {
    }

    /**
     * Null input gives code -1, success false and null fields. Code 0 without a "data" object
     * still leaves success false. optString returns an empty string for missing keys, so the
     * fields are never null after a successful parse.
     */
    public static YWLoginResponse parse(JSONObject jSONObject) {
        YWLoginResponse yWLoginResponse = new YWLoginResponse();
        if (jSONObject != null) {
            int optInt = jSONObject.optInt("code", -1);
            yWLoginResponse.setMessage(jSONObject.optString("message"));
            yWLoginResponse.setCode(optInt);
            if (optInt == 0) {
                JSONObject optJSONObject = jSONObject.optJSONObject("data");
                if (optJSONObject != null) {
                    yWLoginResponse.success = true;
                    yWLoginResponse.setYwGuid(optJSONObject.optString("ywGuid"));
                    yWLoginResponse.setYwKey(optJSONObject.optString("ywKey"));
                    yWLoginResponse.setYwOpenId(optJSONObject.optString("ywOpenId"));
                }
            }
        }
        return yWLoginResponse;
    }

    /**
     * Long.parseLong throws on a null or non-numeric stored uin before any request starts, and the
     * listener is then never called.
     */
    public static void refreshToken(@Nullable Bundle bundle, @Nullable final ITokenRefreshListener iTokenRefreshListener, final String str) {
        String loginUin = LoginServerConfig.getLoginUin();
        String loginKey = LoginServerConfig.getLoginKey();
        Logger.i("YWLoginResponse", str + " Token 开始刷新 ywGuid = " + loginUin, true);
        YWLogin.autoCheckLoginStatus(Long.parseLong(loginUin), loginKey, new SimpleYWLoginCallback() {
            private void notifyRefreshResult(final boolean z, final ITokenRefreshListener iTokenRefreshListener2, final String str2) {

                // The listener always runs on the main thread. Success passes no payload, and
                // failure wraps the caller's tag in the exception message.
                LoginUtil.runOnMainThread(() -> {
                    if (z) {
                        iTokenRefreshListener2.onTokenRefreshSuccess(null);
                    } else {
                        iTokenRefreshListener2.onTokenRefreshError(new Exception(str2 + " Token 刷新失败"), null);
                    }
                });
            }

            @Override
            public void onAutoCheckLoginStatus(int i, String str2, JSONObject jSONObject) {
                Logger.i("YWLoginResponse", "[refreshToken] onAutoCheckLoginStatus code = " + i + " msg = " + str2, true);
                YWLoginResponse parse = YWLoginResponse.parse(jSONObject);
                boolean z = true;
                // Stored credentials are replaced only when both checks pass. On failure the
                // previous uin and key stay in place.
                if (parse.code != 0 || !parse.success) {
                    z = false;
                } else {
                    // Type, uin and key are all written before the listener is notified, so
                    // listener code already reads the new values.
                    LoginServerConfig.setLoginType(50);
                    LoginServerConfig.setLoginUin(parse.ywGuid);
                    LoginServerConfig.setLoginKey(parse.ywKey);
                }
                ITokenRefreshListener iTokenRefreshListener2 = iTokenRefreshListener;
                // Without a listener the refresh still updates stored credentials and logs its
                // result.
                if (iTokenRefreshListener2 != null) {
                    notifyRefreshResult(z, iTokenRefreshListener2, str);
                }
                Logger.i("YWLoginResponse", str + " Token 刷新完成,是否刷新成功: " + z, true);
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

    public void setYwOpenId(String str) {
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setCode(int i) {
        this.code = i;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public void setYwGuid(String str) {
        this.ywGuid = str;
    }

    public void setYwKey(String str) {
        this.ywKey = str;
    }
}
