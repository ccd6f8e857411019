/*
 * Adds the age range and session key to the shared reply fields, defaulting to 0 and "" when
 * absent.
 */
package com.ixlefen.ywlogin.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class YWTeenagerAgeModel extends YWLoginAPIModel {
    public int ageRange;
    public String sessionKey;

    public YWTeenagerAgeModel(@NonNull JSONObject jsonObject) {
        super(jsonObject);
        ageRange = jsonObject.optInt("ageRange");
        sessionKey = jsonObject.optString("sessionKey");
    }


}
