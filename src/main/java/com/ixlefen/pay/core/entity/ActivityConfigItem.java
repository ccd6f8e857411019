/*
 * Holds the keys and the charge and product codes for one activity configuration, plus an optional
 * extension map and a first-charge flag. Either constructor sets the four final fields, and the
 * enum-based one falls back to the Common codes of ChargeType and ProductType when it is given
 * null. Extra values are added with putExtMap and later turned into a URL-encoded JSON string by
 * getExtMapJsonString. firstSave stays -1 until setFirstSave is called.
 */
package com.ixlefen.pay.core.entity;

import androidx.annotation.NonNull;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ActivityConfigItem {
    @NonNull
    private final String mYWKey;
    @NonNull
    private final String mYWGuid;
    private final int mChargeType;
    private final long mProductType;

    /**
     * Created lazily by the first putExtMap call, so it is null until then; getExtMapJsonString
     * treats null and empty the same way.
     */
    private Map<String, Object> extMap;

    /**
     * 是否首次收费：-1 未设置，1 是，0 否
     */
    private int firstSave = -1;

    public ActivityConfigItem(@NonNull String ywKey, @NonNull String ywGuid, final ChargeType chargeType,
                              final ProductType productType) {
        mYWKey = ywKey;
        mYWGuid = ywGuid;
        mChargeType = chargeType != null ? chargeType.getCode() : ChargeType.Common.getCode();
        mProductType = (productType != null ? productType.getCode() : ProductType.Common.getCode());
    }

    public ActivityConfigItem(@NonNull String ywKey, @NonNull String ywGuid, final int chargeType, final long productType) {
        mYWKey = ywKey;
        mYWGuid = ywGuid;
        mChargeType = chargeType;
        mProductType = productType;
    }

    public int getChargeType() {
        return mChargeType;
    }

    /**
     * Copies each map entry into a JSONObject and URL-encodes its text as UTF-8, so {"a":1}
     * becomes %7B%22a%22%3A1%7D. It returns an empty string when the map is null or empty, or when
     * building or encoding throws. putOpt skips entries whose key or value is null.
     */
    public String getExtMapJsonString() {
        if (extMap == null || extMap.size() == 0) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        Set<String> keys = extMap.keySet();
        try {
            for (String key : keys) {
                jsonObject.putOpt(key, extMap.get(key));
            }
            return URLEncoder.encode(jsonObject.toString(), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public int getFirstSave() {
        return firstSave;
    }

    public long getProductType() {
        return mProductType;
    }

    @NonNull
    public String getYWGuid() {
        return mYWGuid;
    }

    @NonNull
    public String getYWKey() {
        return mYWKey;
    }

    public void putExtMap(String key, Object value){
        if(extMap == null){
            extMap = new HashMap<>();
        }
        extMap.put(key, value);
    }

    public void setFirstSave(boolean firstSave){
        // Maps true to 1 and false to 0, so once this is called the unset value -1 cannot come
        // back.
        this.firstSave = firstSave ? 1: 0;
    }
}
