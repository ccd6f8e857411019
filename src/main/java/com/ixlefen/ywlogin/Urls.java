/*
 * Builds the full address of each account-service operation by joining FlavorConfig.serverUrl, the
 * fixed segment "account/" and one operation name. Every public method passes its own fixed name
 * to the private url helper, so all addresses share a single host and prefix. Most method names
 * are the operation name plus "Url"; the last three add a "get" prefix instead.
 */
package com.ixlefen.ywlogin;

import com.xx.reader.appconfig.FlavorConfig;

/**
 * Addresses of the account service: the app server's base URL plus "account/" and the operation name.
 */
public class Urls {

    /**
     * Plain concatenation adds no separator, so loginUrl yields serverUrl followed directly by
     * "account/login". A serverUrl without a trailing slash would merge its last segment with
     * "account" into one path segment.
     */
    private static String url(String name) {
        return FlavorConfig.serverUrl + "account/" + name;
    }

    /**
     * Each call builds a new String from the current pieces; nothing is cached.
     */
    public static String accessTokenUrl() {
        return url("accessToken");
    }

    public static String autoLoginUrl() {
        return url("autoLogin");
    }

    public static String autoLoginWithKeyUrl() {
        return url("autoLoginWithKey");
    }

    public static String changeTeenagerPwdUrl() {
        return url("changeTeenagerPwd");
    }

    public static String checkAccountUrl() {
        return url("checkAccount");
    }

    public static String checkTeenagerPwdUrl() {
        return url("checkTeenagerPwd");
    }

    public static String closeTeenagerPwdUrl() {
        return url("closeTeenagerPwd");
    }

    public static String loginUrl() {
        return url("login");
    }

    public static String logoutUrl() {
        return url("logout");
    }

    public static String phoneAreaUrl() {
        return url("phoneArea");
    }

    public static String phoneBindUrl() {
        return url("phoneBind");
    }

    public static String phoneIsBindUrl() {
        return url("phoneIsBind");
    }

    public static String phoneLoginUrl() {
        return url("phoneLogin");
    }

    public static String pwdLoginUrl() {
        return url("pwdLogin");
    }

    public static String qqConnectLoginUrl() {
        return url("qqConnectLogin");
    }

    public static String qqNativeLoginUrl() {
        return url("qqNativeLogin");
    }

    public static String queryBindUsersUrl() {
        return url("queryBindUsers");
    }

    public static String reSendEmailUrl() {
        return url("reSendEmail");
    }

    public static String registerUrl() {
        return url("register");
    }

    public static String safePhoneBindAutoUrl() {
        return url("safePhoneBindAuto");
    }

    public static String safePhoneBindUrl() {
        return url("safePhoneBind");
    }

    public static String sendPhoneCodeUrl() {
        return url("sendPhoneCode");
    }

    public static String sendSafePhoneCodeUrl() {
        return url("sendSafePhoneCode");
    }

    public static String setTeenagerPwdUrl() {
        return url("setTeenagerPwd");
    }

    public static String settingsUrl() {
        return url("settings");
    }

    public static String smsVerifyCodeUrl() {
        return url("smsVerifyCode");
    }

    public static String submitSmsVerifyUrl() {
        return url("submitSmsVerify");
    }

    public static String teenagerAppealUrl() {
        return url("teenagerAppeal");
    }

    public static String teenagerStatusUrl() {
        return url("teenagerStatus");
    }

    public static String updateTeenageRangeUrl() {
        return url("updateTeenageRange");
    }

    public static String userTeenageAgeUrl() {
        return url("userTeenageAge");
    }

    public static String validateCodeUrl() {
        return url("validateCode");
    }

    public static String visitorLoginUrl() {
        return url("visitorLogin");
    }

    public static String weixinConnectionLoginUrl() {
        return url("weixinConnectionLogin");
    }

    public static String weixinLoginUrl() {
        return url("weixinLogin");
    }

    /**
     * The prefix differs from the methods above, but the path is built the same way: this one
     * yields serverUrl plus "account/phoneAutoBind".
     */
    public static String getPhoneAutoBindUrl() {
        return url("phoneAutoBind");
    }

    public static String getPhoneAutoLoginUrl() {
        return url("phoneAutoLogin");
    }

    public static String getQueryBindUserAutoUrl() {
        return url("queryBindUserAuto");
    }
}
