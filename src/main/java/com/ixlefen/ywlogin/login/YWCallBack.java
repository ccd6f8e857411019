/*
 * Declares every event the login SDK reports to its caller: generic success and error,
 * verification codes, teenager status, safe-phone binding, and the carrier one-tap pre-login,
 * token, login, bind and bound-user query results. DefaultYWCallback implements every method with
 * an empty body, so callers override only the events they need.
 */
package com.ixlefen.ywlogin.login;

import androidx.annotation.NonNull;

import com.ixlefen.ywlogin.model.IOperatorLogin;
import com.ixlefen.ywlogin.model.IOperatorPreLogin;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.model.YWTeenagerAgeModel;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;

import org.json.JSONArray;
import org.json.JSONObject;

public interface YWCallBack {
    /**
     * result is declared non-null.
     */
    void onSuccess(@NonNull JSONObject result);

    /**
     * YWAutoLoginManager reports every failure here, using -20012 for refusals that come from
     * configuration.
     */
    void onError(int errorCode, String errorMsg);

    void openWebPage(String webUrl);

    void onPhoneIsBind(boolean isBind);

    void onPhoneBind();

    void onGetPhoneArea(JSONArray areaData);

    void onAutoCheckLoginStatus(int code, String msg, JSONObject data);

    void onSendPhoneCode(String result);

    void onCheckAccount(boolean isExist);

    void onReSendEmail(String result);

    void onGetValidateCode(String countryCode, String phoneNumber, boolean getValidateCodeSuccess);

    /**
     * The parameter is named sessionKey here but inputText in DefaultYWCallback; Java ignores
     * parameter names when a method is overridden.
     */
    void doValidate(ImgValidateInterface imgValidate, String imgUrl, String sessionKey);

    /**
     * LoginCallback adds a four-argument overload, with the image URL and session token, that
     * shows the verification dialog.
     */
    void onVerifyCodeLogin(String countryCode, String phoneNumber);

    void onTeenagerStatus(YWTeenagerStatusModel model);

    void onTeenageAge(YWTeenagerAgeModel model);

    void onSafePhoneBind();//手机绑定

    void onSafePhoneBindAuto();

    void onSendSafePhoneCode(String safePhone, String areaCode);//发送短信

    /**
     * 登录配置回调
     *
     * @param model
     */
    void onSetting(YWLoginSettingModel model);

    /**
     * 是否可以自动登录
     */
    void onPhoneCanAutoLogin();

    /**
     * 预取号成功
     */
    void onPhoneCanAutoLogin(@NonNull IOperatorPreLogin result);

    /**
     * 预取号
     */
    void onOperatorPreLogin(@NonNull IOperatorPreLogin result);

    /**
     * 查询手机号所绑定的用户
     *
     * @param userList
     */
    void onQueryBindUserByPhone(String countryCode, @NonNull JSONArray userList);

    /**
     * 运营商一键登录
     *
     * @param result
     */
    void onOperatorLogin(@NonNull IOperatorLogin result);

    /**
     * 自动登录成功
     *
     * @param userModel
     */
    void onPhoneAutoLogin(YWLoginUserModel userModel);

    /**
     * YWAutoLoginManager raises neither cancel event, and both are reported separately from
     * onError.
     */
    void onPhoneAutoLoginCancel(int code, String msg);

    void onPhoneAutoBindCancel(int code, String msg);

    /**
     * 自动绑定成功
     */
    void onPhoneAutoBind();

    /**
     * 查询手机号绑定的用户
     *
     * @param userList
     */
    void onQueryBindUserAuto(String countryCode, @NonNull JSONArray userList);

}
