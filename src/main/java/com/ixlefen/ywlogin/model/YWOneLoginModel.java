/*
 * Reads one login result object into a status, the full JSON text, and the operator, token, auth
 * code and process id strings. getOperatorType maps the code "CM", "CU" or "CT" to 1, 2 or 3, and
 * any other text gives 0.
 */
package com.ixlefen.ywlogin.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class YWOneLoginModel implements IOperatorLogin {
    public int status;
    // json 字符串
    public String resultMsg;

    private final String operator;
    private final String token;
    private final String authCode;
    private final String processId;

    public YWOneLoginModel(@NonNull JSONObject jsonObject) {
        status = jsonObject.optInt("status");
        // Keeps the whole reply as text, including fields not parsed here.
        resultMsg = jsonObject.toString();

        operator = jsonObject.optString("operator");
        token = jsonObject.optString("token");
        // The key is read in lower case as "authcode".
        authCode = jsonObject.optString("authcode");
        processId = jsonObject.optString("process_id");
    }

    @Override
    public int getOperatorType() {
        if (TextUtils.isEmpty(operator)) {
            return 0;
        }
        if ("CM".equals(operator)) {
            return 1;
        } else if ("CU".equals(operator)) {
            return 2;
        } else if ("CT".equals(operator)) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getAuthCode() {
        return authCode;
    }

    @Override
    public String getAccessCode() {
        return processId;
    }
}
