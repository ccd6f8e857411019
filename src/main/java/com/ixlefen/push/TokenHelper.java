package com.ixlefen.push;

import com.ixlefen.push.util.PreferenceHelper;

/**
 * Push tokens of this device: JPush's registration id and a phone maker's push token. The maker's
 * token is also kept under "factory_token", where the token report falls back to it.
 */
public class TokenHelper {
    private static String jPushToken;
    private static String factoryToken;

    public static String getJPushToken() {
        return jPushToken;
    }

    public static String getFactoryToken() {
        return factoryToken;
    }

    public static void saveJiguangToken(String token) {
        jPushToken = token;
    }

    public static void saveVendorToken(String token) {
        factoryToken = token;
        PreferenceHelper.putString(YWPushSDK.getContext(), "factory_token", token);
    }
}
