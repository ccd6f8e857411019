/*
 * Reads a login result whose useful fields sit inside a nested "data" object, while result and msg
 * come from the top level. getOperatorType maps "CM", "CU" and "CT" to 1, 2 and 3, and any other
 * or missing text to 0.
 */
package com.ixlefen.ywlogin.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class YWTelecomLoginModel implements IOperatorLogin {
    public int result;
    public String msg;

    public String accessCode;
    public String authCode;
    public String operatorType;
    public int expiredTime;

    public YWTelecomLoginModel(@NonNull JSONObject jsonObject) {
        result = jsonObject.optInt("result");
        msg = jsonObject.optString("msg");

        JSONObject obj = jsonObject.optJSONObject("data");
        // If data is missing or has no keys, the codes stay null and expiredTime stays 0.
        if (obj != null && obj.length() > 0) {
            accessCode = obj.optString("accessCode");
            authCode = obj.optString("authCode");
            operatorType = obj.optString("operatorType");
            expiredTime = obj.optInt("expiredTime");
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
        return null;
    }

    @Override
    public String getAccessCode() {
        return accessCode;
    }

    @Override
    public String getAuthCode() {
        return authCode;
    }
}
