/*
 * Static facade of the login SDK: apart from init, each method passes its arguments unchanged to
 * the YWLoginManager or YWAutoLoginManager singleton and returns nothing, so any outcome reaches
 * the caller only through the callback it supplied. Call init first: it stores the application
 * context in YWLoginApplication, and the pages' Config preferences read that context, which is
 * null until then.
 */
package com.ixlefen.ywlogin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.YWAutoLoginManager;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.login.YWLoginManager;

/**
 * Facade of the login SDK. Requests go to the account service through YWLoginManager (addresses in
 * {@link Urls}); carrier one-tap login and binding go through YWAutoLoginManager. Results arrive on
 * the main thread through the given callback.
 */
public class YWLogin {

    /**
     * Keeps the context and the default request fields (appid, areaid, source, qimei, ...) and
     * fetches the login settings that carrier one-tap login needs.
     */
    public static void init(Context context, ContentValues parameters, HostType hostType) {
        // Only the application context is kept, so an Activity passed here is not held. Before
        // this line YWLoginApplication.getInstance() returns null, and Config's
        // getSharedPreferences call would throw NullPointerException.
        YWLoginApplication.setInstance(context);
        // The defaults are stored before fetchSettings is called on the next line, so they are
        // already set if that request reads them.
        YWLoginManager.getInstance().setDefaultParameters(context, parameters);
        // Passing a null callback means the caller of init gets no report of this settings fetch.
        YWLoginManager.getInstance().fetchSettings(null);
    }

    /**
     * Changes one default request field after init without passing the whole set again.
     */
    public static void resetParameter(String key, String value) {
        YWLoginManager.getInstance().resetParameter(key, value);
    }

    public static void phoneLogin(String phoneKey, String phoneCode, String phone, YWCallBack callback) {
        YWLoginManager.getInstance().phoneLogin(phoneKey, phoneCode, phone, callback);
    }

    public static void pwdLogin(Activity activity, String userName, String pwd, YWCallBack callback) {
        YWLoginManager.getInstance().pwdLogin(activity, userName, pwd, callback);
    }

    /**
     * Besides the credentials it takes a sessionKey and a validateCode, and unlike pwdLogin it
     * takes a Context rather than an Activity.
     */
    public static void imageVerifyLogin(Context context, String userName, String pwd, String sessionKey,
                                        String validateCode, YWCallBack callback) {
        YWLoginManager.getInstance().imageVerifyLogin(context, userName, pwd, sessionKey, validateCode, callback);
    }

    public static void qqNativeLoginBySdk(String skey, String uin, int type, YWCallBack callback) {
        YWLoginManager.getInstance().qqNativeLoginBySdk(skey, uin, type, callback);
    }

    public static void qqConnectSdkLogin(String accessToken, String openId, YWCallBack callback) {
        YWLoginManager.getInstance().qqConnectSdkLogin(accessToken, openId, callback);
    }

    /**
     * Unlike most methods here, this one takes a DefaultYWCallback, as do the three carrier
     * one-tap methods. Callers must therefore supply that type, not a plain YWCallBack.
     */
    public static void weixinLoginByCode(String code, String state, DefaultYWCallback callback) {
        YWLoginManager.getInstance().weixinLoginByCode(code, state, callback);
    }

    public static void weixinConnectionLoginBySdk(String token, String openId, YWCallBack callback) {
        YWLoginManager.getInstance().weixinConnectionLoginBySdk(token, openId, callback);
    }

    /**
     * ywGuid is a long here, while the binding and teenager methods take it as a String.
     */
    public static void autoCheckLoginStatus(long ywGuid, String ywKey, YWCallBack callback) {
        YWLoginManager.getInstance().autoCheckLoginStatus(ywGuid, ywKey, callback);
    }

    public static void getPhoneArea(YWCallBack callback) {
        YWLoginManager.getInstance().getPhoneArea(callback);
    }

    public static void phoneIsBind(String ywGuid, String ywKey, YWCallBack callback) {
        YWLoginManager.getInstance().phoneIsBind(ywGuid, ywKey, callback);
    }

    public static void phoneBind(String ywGuid, String ywKey, String phone, String code, String sessionKey,
                                 YWCallBack callback) {
        YWLoginManager.getInstance().phoneBind(ywGuid, ywKey, phone, code, sessionKey, callback);
    }

    /**
     * This method and the next two go to YWAutoLoginManager and take an Activity; every other
     * forwarding method goes to YWLoginManager.
     */
    public static void phoneCanAutoLogin(Activity activity, DefaultYWCallback callback) {
        YWAutoLoginManager.getInstance().phoneCanAutoLogin(activity, callback);
    }

    public static void phoneAutoLoginWithoutUI(Activity activity, DefaultYWCallback callback) {
        YWAutoLoginManager.getInstance().phoneAutoLoginWithoutUI(activity, callback);
    }

    /**
     * Follows the same route as phoneAutoLoginWithoutUI but also passes ywGuid and ywKey.
     */
    public static void phoneAutoBindWithoutUI(Activity activity, String ywGuid, String ywKey, DefaultYWCallback callback) {
        YWAutoLoginManager.getInstance().phoneAutoBindWithoutUI(activity, ywGuid, ywKey, callback);
    }

    public static void getTeenagerStatus(String ywGuid, String ywKey, YWCallBack callback) {
        YWLoginManager.getInstance().getTeenagerStatus(ywGuid, ywKey, callback);
    }

    public static void getUserTeenageAge(String ywGuid, String ywKey, YWCallBack callback) {
        YWLoginManager.getInstance().getUserTeenageAge(ywGuid, ywKey, callback);
    }

    public static void setTeenagerPwd(String ywGuid, String ywKey, String password, YWCallBack callback) {
        YWLoginManager.getInstance().setTeenagerPwd(ywGuid, ywKey, password, callback);
    }

    /**
     * This is the only teenager-password method that takes a sessionKey; set, check and close take
     * just the password.
     */
    public static void changeTeenagerPwd(String ywGuid, String ywKey, String password, String sessionKey,
                                         YWCallBack callback) {
        YWLoginManager.getInstance().changeTeenagerPwd(ywGuid, ywKey, password, sessionKey, callback);
    }

    public static void checkTeenagerPwd(String ywGuid, String ywKey, String password, YWCallBack callback) {
        YWLoginManager.getInstance().checkTeenagerPwd(ywGuid, ywKey, password, callback);
    }

    public static void closeTeenagerPwd(String ywGuid, String ywKey, String password, YWCallBack callback) {
        YWLoginManager.getInstance().closeTeenagerPwd(ywGuid, ywKey, password, callback);
    }
}
