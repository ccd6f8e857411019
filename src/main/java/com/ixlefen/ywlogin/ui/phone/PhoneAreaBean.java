/*
 * Holds one phone area record and parses a JSON array into a list of them, one record per
 * non-empty object.
 */
package com.ixlefen.ywlogin.ui.phone;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 国家地区编码
 */
public class PhoneAreaBean {
    /**手机区号 */
    public String code;
    /**所属地区 */
    public String area;
    /**中文名称 */
    public String chineseName;
    /**所属国家简写 */
    public String shortName;
    /**所属国家 */
    public String country;
    /**所属板块 */
    public String section;

    public PhoneAreaBean() {
    }

    /**
     * 解析JSON数组
     */
    public static List<PhoneAreaBean> parseData(JSONArray data) {
        List<PhoneAreaBean> list = new ArrayList<>();
        // Null or empty input returns an empty list, never null, so callers can pass the result
        // straight to the adapter.
        if (data == null || data.length() == 0) {
            return list;
        }
        try {
            for (int i = 0; i < data.length(); i++) {
                // getJSONObject throws if an element is not an object; the catch below then ends
                // the loop, keeping the records parsed before it.
                JSONObject jsonObject = data.getJSONObject(i);
                // Empty objects are skipped rather than added as all-blank records.
                if (jsonObject == null || jsonObject.length() == 0) {
                    continue;
                }
                PhoneAreaBean phoneAreaBean = new PhoneAreaBean(jsonObject);
                list.add(phoneAreaBean);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    public PhoneAreaBean(@NonNull JSONObject jsonObject) {
        // optString gives an empty string for a missing key, so {"code":"86"} yields code "86"
        // with every other field empty.
        country = jsonObject.optString("country");
        chineseName = jsonObject.optString("chineseName");
        shortName = jsonObject.optString("shortName");
        code = jsonObject.optString("code");
        area = jsonObject.optString("area");
        section = jsonObject.optString("section");
    }
}
