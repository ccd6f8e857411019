/*
 * Reads a pre-login result with reqId, result and msg at the top level and the access code,
 * operator type and expiry inside "data". The operator text maps to 1, 2 or 3 for "CM", "CU" and
 * "CT", and to 0 otherwise. That number feeds isCheckConfig. getPhoneNumber always returns null.
 */
package com.ixlefen.ywlogin.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class YWTelecomPreLoginModel implements IOperatorPreLogin {
    public int result;
    public String msg;

    public String reqId;
    public String accessCode;
    public String operatorType;
    public long expiredTime;

    private boolean available = true;

    /**
     * Reads straight from the argument, so the object must not be null.
     */
    public YWTelecomPreLoginModel(JSONObject jsonObject) {
        result = jsonObject.optInt("result");
        msg = jsonObject.optString("msg");

        reqId = jsonObject.optString("reqId");

        JSONObject obj = jsonObject.optJSONObject("data");
        if (obj != null && obj.length() > 0) {
            accessCode = obj.optString("accessCode");
            operatorType = obj.optString("operatorType");
            // The -1 fallback applies only when data exists but lacks expiredTime. With data
            // missing or empty the field keeps 0, so the two cases differ.
            expiredTime = obj.optLong("expiredTime", -1);

        }
    }

    @Override
    public boolean isCheckConfig(YWLoginSettingModel setting) {
        return YWLoginSettingModel.checkOperatorPhone(setting,String.valueOf(getOperatorType()));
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
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public String getAccessCode() {
        return accessCode;
    }

}
