/*
 * Adds a status and session key to the shared reply fields; status is separate from the inherited
 * code.
 */
package com.ixlefen.ywlogin.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class YWTeenagerStatusModel extends YWLoginAPIModel {
    public int status;
    public String sessionKey;

    public YWTeenagerStatusModel(@NonNull JSONObject jsonObject) {
        super(jsonObject);
        status = jsonObject.optInt("status");
        sessionKey = jsonObject.optString("sessionKey");
    }


}
