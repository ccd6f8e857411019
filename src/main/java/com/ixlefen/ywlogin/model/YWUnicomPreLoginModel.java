/*
 * Reads a pre-login result with the code, message and operator type at the top level, and the
 * access code and phone number inside "resultData". getOperatorType maps "CM", "CU" and "CT" to 1,
 * 2 and 3, and anything else to 0. isCheckConfig sends that number, as text, to the settings
 * check. With resultData missing or empty, both nested values stay null.
 */
package com.ixlefen.ywlogin.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import b.a.a.NumberParser;

import org.json.JSONObject;

public class YWUnicomPreLoginModel implements IOperatorPreLogin {
    public int resultCode;
    public String resultMsg;

    private String operatorType;

    private String accessCode;
    private String phoneNumber;

    public YWUnicomPreLoginModel(@NonNull JSONObject jsonObject) {
        // The code is read as text, so a numeric or string field both reach NumberParser.parseInt,
        // with 1 as its second argument.
        resultCode = NumberParser.parseInt(jsonObject.optString("resultCode"), 1);
        resultMsg = jsonObject.optString("resultMsg");
        operatorType = jsonObject.optString("operatorType");
        JSONObject obj = jsonObject.optJSONObject("resultData");
        if (obj != null && obj.length() > 0) {
            // The phone number comes from the "number" key.
            accessCode = obj.optString("accessCode");
            phoneNumber = obj.optString("number");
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
    public String getAccessCode() {
        return accessCode;
    }

    @Override
    public boolean isCheckConfig(YWLoginSettingModel setting) {
        return YWLoginSettingModel.checkOperatorPhone(setting, String.valueOf(getOperatorType()));
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }


}
