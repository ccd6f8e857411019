/*
 * Holds no state; the constructor accepts a JSON object and ignores it.
 */
package com.ixlefen.ywlogin.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class YWLoginBaseModel {
    public YWLoginBaseModel(@NonNull JSONObject jsonObject) {
    }
}
