/*
 * Parses a login reply into account fields on top of the shared code, message and data fields.
 * Numeric fields fall back to 0 and string fields to "" when their keys are missing, so callers
 * cannot tell an absent key from a zero or empty value.
 */
package com.ixlefen.ywlogin.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class YWLoginUserModel extends YWLoginAPIModel {
    public long ywGuid;
    public String ywKey;
    public String ticket;
    public String sessionKey;
    public String autoLoginSessionKey;
    public int autoLoginKeepTime;
    public long autoLoginExpiredTime;

    public YWLoginUserModel(@NonNull JSONObject jsonObject) {
        super(jsonObject);
        ywGuid = jsonObject.optLong("ywGuid");
        ywKey = jsonObject.optString("ywKey");
        ticket = jsonObject.optString("ticket");
        sessionKey = jsonObject.optString("sessionKey");
        autoLoginSessionKey = jsonObject.optString("autoLoginSessionKey");
        autoLoginKeepTime = jsonObject.optInt("autoLoginKeepTime");
        autoLoginExpiredTime = jsonObject.optLong("autoLoginExpiredTime");
    }
}
