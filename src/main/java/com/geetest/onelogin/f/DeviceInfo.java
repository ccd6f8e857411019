/*
 * Collects device, app and network strings under fixed keys in one JSONObject, which toJSONObject
 * hands out. Each setter goes through put, which stores null as an empty string and overwrites any
 * earlier value for the same key.
 */
package com.geetest.onelogin.f;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device, app and network fields that DeviceInfoHelper fills, as one JSON object.
 */
public class DeviceInfo {
    private final JSONObject values = new JSONObject();

    /**
     * The keys are fixed non-null strings, so the declared JSONException is only caught to keep
     * the setters free of a throws clause.
     */
    private void put(String key, String value) {
        try {
            values.put(key, value == null ? "" : value);
        } catch (JSONException ignored) {
        }
    }

    public void setAppName(String v) { put("appName", v); }
    public void setBrand(String v) { put("brand", v); }
    public void setDeviceHeight(String v) { put("deviceHeight", v); }
    public void setDeviceWidth(String v) { put("deviceWidth", v); }
    public void setDeviceSystemName(String v) { put("deviceSystemName", v); }
    public void setDeviceSystemVersion(String v) { put("deviceSystemVersion", v); }
    public void setManufacture(String v) { put("manufacture", v); }
    public void setModel(String v) { put("model", v); }
    public void setNetInfo(String v) { put("netInfo", v); }
    public void setNetworkType(String v) { put("networkType", v); }
    public void setOp(String v) { put("op", v); }
    public void setOperator(String v) { put("operator", v); }
    public void setPackageName(String v) { put("packageName", v); }
    public void setPackageSign(String v) { put("packageSign", v); }
    public void setVersionCode(String v) { put("versionCode", v); }
    public void setVersionName(String v) { put("versionName", v); }

    public JSONObject toJSONObject() {
        // Returns the field itself, not a copy, so later setter calls still change the object the
        // caller holds.
        return values;
    }
}
