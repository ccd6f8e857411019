/*
 * Reads the current login values as strings from the ILoginServerApi service found through
 * YWRouter, and keeps the last-used uin and login type in the "config_login" store inherited from
 * KVStorage. The current-value getters look the service up again on each call. The last-login pair
 * is written with applyEditor and read back with defaults, and clearConfig empties that store.
 */
package com.ixlefen.dreamer.login.client.api.define;

import android.text.TextUtils;

import com.ixlefen.component.kvstorage.KVStorage;
import com.ixlefen.component.router.YWRouter;
import com.ixlefen.dreamer.login.client.api.ILoginClientApi;
import com.ixlefen.reader.login.server.api.ILoginServerApi;

public class LoginConfig extends KVStorage {
    public static String getLoginKey(){
        return YWRouter.getService(ILoginServerApi.class).getLoginSettingValue("login_key");
    }

    /**
     * Falls back to the ILoginClientApi token when the stored uin is null or empty, so the result
     * may come from either service.
     */
    public static String getLoginUin(){
        String uin = YWRouter.getService(ILoginServerApi.class).getLoginSettingValue("login_uin");
        if (TextUtils.isEmpty(uin)){
            uin = YWRouter.getService(ILoginClientApi.class).getToken();
        }
        return uin;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
     * both give -1, the same value getLastLoginType returns when nothing is stored.
     */
    public static int getLoginType(){
        String loginTypeStr = YWRouter.getService(ILoginServerApi.class).getLoginSettingValue("login_type");
        try {
            return Integer.parseInt(loginTypeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String getWxAccessToken(){
        return YWRouter.getService(ILoginServerApi.class).getLoginSettingValue("wx_accesstoken");
    }

    public static String getQqAccessToken(){
        return YWRouter.getService(ILoginServerApi.class).getLoginSettingValue("qq_accesstoken");
    }

    public static String getQqOpenId(){
        return YWRouter.getService(ILoginServerApi.class).getLoginSettingValue("qq_openid");
    }


    public static void setLastLoginUin(String uin) {
        applyEditor(getEditor("config_login").putString("login_last_uin", uin));
    }

    public static void setLastLoginType(int type) {
        applyEditor(getEditor("config_login").putInt("last_login_type", type));
    }

    public static String getLastLoginUin() {
        return getPreferences("config_login").getString("login_last_uin", "");
    }

    public static int getLastLoginType() {
        return getPreferences("config_login").getInt("last_login_type", -1);
    }


    public static void clearConfig() {
        saveEditor(getEditor("config_login").clear(), true);
    }
}
