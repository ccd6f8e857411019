/*
 * Builds fresh string maps of cookie values for web pages. getCookieMap starts from
 * getLoginCookies, then adds fixed app and area ids, the device id, and debug and night-mode
 * flags. It adds the safety switch when cloud config is loaded, and finally the whole app config
 * map. Keys put later replace earlier ones, so app config entries win over any key of the same
 * name set before them.
 */
package com.ixlefen.dreamer.web.js.core;

import android.text.TextUtils;

import com.xx.reader.appconfig.Debug;
import com.ixlefen.dreamer.common.config.AppConfig;
import com.ixlefen.dreamer.common.config.CloudConfigHandler;
import com.ixlefen.dreamer.common.config.CloudInterface;
import com.ixlefen.dreamer.common.config.GlobalConfig;
import com.ixlefen.dreamer.common.darkmode.DarkModeManager;
import com.ixlefen.dreamer.login.client.api.define.LoginConfig;
import com.ixlefen.dreamer.login.client.api.define.LoginManager;
import com.ixlefen.dreamer.login.client.api.model.LoginUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Cookies的统一管理类.
 */
public class CookiesManager {

    public static HashMap<String, String> getCookieMap() {
        HashMap<String, String> cookieMap = new HashMap<String, String>();
        cookieMap.putAll(getLoginCookies());
        cookieMap.put("appid", "100");
        cookieMap.put("areaid", "2");
        cookieMap.put("qrsn_new",GlobalConfig.getQimei36());
        cookieMap.put("debug", Debug.isInTestEnv() ? "1" : "0");
        cookieMap.put("nightMode", DarkModeManager.isDarkMode() ? "1" : "0");
        // The live data may not hold a value yet; then the safetySwitch key is left out rather
        // than set to "0".
        CloudInterface.Data data = CloudConfigHandler.getLiveData().getValue();
        if (data!=null){
            cookieMap.put("safetySwitch", data.isSafetySwitchOpen() ? "1" : "0");
        }
        HashMap<String, String> hashMap = AppConfig.INSTANCE.getConfigMap();
        if (hashMap != null && hashMap.size() > 0) {
            String deviceName = hashMap.get("deviceName");
            String deviceType = hashMap.get("deviceType");
            // The encoded copies go under separate keys while the raw values still arrive through
            // putAll below, e.g. deviceName "My Phone" yields deviceNameEncoded "My+Phone" and
            // deviceName "My Phone".
            if (!TextUtils.isEmpty(deviceName)) {
                try {
                    cookieMap.put("deviceNameEncoded", URLEncoder.encode(deviceName, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(deviceType)) {
                try {
                    cookieMap.put("deviceTypeEncoded", URLEncoder.encode(deviceType, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Added last so app config values override fixed keys such as appid or debug when the
            // config contains them.
            cookieMap.putAll(hashMap);
        }
        return cookieMap;
    }

    /**
     * Returns an empty map when logged out or when no user object is available; otherwise
     * loginType is always present.
     */
    public static HashMap<String, String> getLoginCookies() {
        HashMap<String, String> cookieMap = new HashMap<String, String>();
        if (LoginManager.isLogin()) {
            LoginUser token = LoginManager.getLoginUser();
            if (token == null) {
                return cookieMap;
            }
            int loginType = token.getLoginType();
            cookieMap.put("loginType", LoginManager.getLoginTypeName(loginType));
            // Types 1 and 2 add ywguid and ywkey, and type 2 also adds usid. Types 50 to 52 add
            // ywguid and ywkey and fall into case 10, which adds uid and usid from the same user
            // id and key. Any other type gets only loginType.
            switch (loginType) {
                case 1:
                    cookieMap.put("ywguid", token.getUserId());
                    cookieMap.put("ywkey", token.getLoginKey());
                    break;
                case 2:
                    cookieMap.put("ywguid", token.getUserId());
                    cookieMap.put("ywkey", token.getLoginKey());
                    // usid is the login key, read here from LoginConfig.
                    cookieMap.put("usid", LoginConfig.getLoginKey());
                    break;
                case 50:
                case 51:
                case 52:
                    cookieMap.put("ywguid", token.getUserId());
                    cookieMap.put("ywkey", token.getLoginKey());
                    // fall through
                case 10:
                    cookieMap.put("uid", token.getUserId());
                    cookieMap.put("usid", token.getLoginKey());
                break;
            }
        }
        return cookieMap;
    }

}
