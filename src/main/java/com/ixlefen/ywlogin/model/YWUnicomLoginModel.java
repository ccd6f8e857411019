/*
 * Reads a login result with the code, message and operator type at the top level and the tokens
 * inside "resultData". getToken, getAuthCode and getAccessCode return access_token, authCode and
 * msgId. getOperatorType maps "CM", "CU" and "CT" to 1, 2 and 3, and anything else to 0.
 */
package com.ixlefen.ywlogin.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import b.a.a.NumberParser;

import org.json.JSONObject;

public class YWUnicomLoginModel implements IOperatorLogin {
    public int resultCode;
    public String resultMsg;

    private String operatorType;
    private String accessToken;
    private String authCode;
    private String msgId;

    public YWUnicomLoginModel(@NonNull JSONObject jsonObject) {
        // optString gives the field's text, whether it came as a number or a string, and
        // NumberParser.parseInt receives 1 as its second argument.
        resultCode = NumberParser.parseInt(jsonObject.optString("resultCode"), 1);
        resultMsg = jsonObject.optString("resultMsg");
        operatorType = jsonObject.optString("operatorType");
        JSONObject obj = jsonObject.optJSONObject("resultData");
        // A missing or empty resultData leaves all three token fields null.
        if (obj != null && obj.length() > 0) {
            // This key uses an underscore, unlike authCode and msgId.
            accessToken = obj.optString("access_token");
            authCode = obj.optString("authCode");
            msgId = obj.optString("msgId");
        }
    }

    @Override
    public int getOperatorType() {
        if (TextUtils.isEmpty(operatorType)) {
            return 0;
        }
        if ("CM".equals(operatorType)) {
            return 1;
        } else if ("CU".equals(operatorType)) {
            return 2;
        } else if ("CT".equals(operatorType)) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public String getToken() {
        return accessToken;
    }

    @Override
    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String getAccessCode() {
        return msgId;
    }

}
