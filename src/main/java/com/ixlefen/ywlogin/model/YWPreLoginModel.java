/*
 * Reads a pre-login result. Operator and phone number are taken only when status is 200.
 * isCheckConfig passes the mapped operator type, as text, to the settings check.
 */
package com.ixlefen.ywlogin.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class YWPreLoginModel implements IOperatorPreLogin {
    public int status;
    // json 字符串
    public String resultMsg;

    private String operator;
    private String phoneNumber;

    public YWPreLoginModel(@NonNull JSONObject jsonObject) {
        status = jsonObject.optInt("status");
        resultMsg = jsonObject.toString();
        // 只有200的时才有值
        if (status == 200) {
            operator = jsonObject.optString("operator");
            phoneNumber = jsonObject.optString("number");
        }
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
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getAccessCode() {
        return "";
    }

    @Override
    public boolean isCheckConfig(YWLoginSettingModel setting) {
        return YWLoginSettingModel.checkOperatorPhone(setting, String.valueOf(getOperatorType()));
    }
}
