/*
 * Wraps one parsed server reply: code and message default to 0 and "" when absent, while data and
 * teenageUser stay null unless present as JSON objects.
 */
package com.ixlefen.ywlogin.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class YWLoginAPIModel {
    public int code;
    public String message;
    // 一般数据
    public JSONObject data;
    // 青少年数据
    public JSONObject teenageData;

    public YWLoginAPIModel(@NonNull JSONObject jsonObject) {
        code = jsonObject.optInt("code");
        message = jsonObject.optString("message");
        data = jsonObject.optJSONObject("data");
        teenageData = jsonObject.optJSONObject("teenageUser");
    }
}
