package com.ixlefen.ywlogin.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import b.a.a.NumberParser;

import org.json.JSONObject;

public class YWLoginSettingModel extends YWLoginAPIModel {
    /**
     * SDK 中移动
     */
    public static final int SDK_CHINA_MOBILE = 1;
    /**
     * SDK 中联
     */
    public static final int SDK_CHINA_UNICOM = 2;
    /**
     * SDK 电信
     */
    public static final int SDK_CHINA_TELECOM = 3;
    /**
     * SDK 极验
     */
    public static final int SDK_GEETEST = 4;

    // 忘记密码网址
    public String forgetpwdUrl;

    // 哪些运营商可以进行一键登录
    public String operatorPhonelogin;

    // 使用哪个SDK 进行一键登录
    public int phoneloginSdk;

    // 使用哪个SDK appId
    public String phoneloginSdkAppId;

    // 使用哪个SDK appSecret
    public String phoneloginSdkAppSecret;


    public YWLoginSettingModel(@NonNull JSONObject jsonObject) {
        super(jsonObject);
        forgetpwdUrl = jsonObject.optString("forgetpwdUrl");
        operatorPhonelogin = jsonObject.optString("operatorPhonelogin");
        // Parsed from a string with 0 as the fallback; 0 matches no SDK_ constant.
        phoneloginSdk = NumberParser.parseInt(jsonObject.optString("phoneloginSdk"), 0);
        // 厂商提供的AppId
        phoneloginSdkAppId = jsonObject.optString("phoneloginSdkAppId");
        // 厂商提供的AppKey
        phoneloginSdkAppSecret = jsonObject.optString("phoneloginSdkAppSecret");
    }


    /**
     * False for a null setting or an operator type that is empty or "0". True when
     * operatorPhonelogin is empty. Otherwise true only if the list contains the type,
     * matched as a substring. For example, the list "1,3" gives true for "1" and false for "2".
     */
    public static boolean checkOperatorPhone(YWLoginSettingModel setting, String operatorType) {
        if (setting == null || TextUtils.isEmpty(operatorType) || TextUtils.equals("0", operatorType)) {
            return false;
        }
        if (TextUtils.isEmpty(setting.operatorPhonelogin)) {
            return true;
        } else {
            return setting.operatorPhonelogin.contains(operatorType);
        }
    }
}
