package com.ixlefen.ywlogin;

import org.json.JSONObject;

/**
 * Keeps the last login answer the SDK saved, until the login is cleared.
 */
public class YWLoginCache {

    private static final YWLoginCache INSTANCE = new YWLoginCache();

    private JSONObject loginData;

    public static YWLoginCache getInstance() {
        return INSTANCE;
    }

    public void interceptData(JSONObject data) {
        loginData = data;
    }

    public void clearCache() {
        loginData = null;
    }
}
