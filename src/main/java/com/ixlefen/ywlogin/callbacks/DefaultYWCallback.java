/*
 * Gives every YWCallBack method an empty body, plus four extra no-op hooks that are not in the
 * interface, so a caller can subclass it and override only the events it cares about.
 * YWAutoLoginManager builds anonymous subclasses of it to chain each step of a login or bind flow
 * into the next, and forwards only the events it chooses to the caller's callback. Any method left
 * unoverridden drops its event without a trace.
 */
package com.ixlefen.ywlogin.callbacks;

import androidx.annotation.NonNull;

import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.model.IOperatorLogin;
import com.ixlefen.ywlogin.model.IOperatorPreLogin;
import com.ixlefen.ywlogin.model.YWLoginSettingModel;
import com.ixlefen.ywlogin.model.YWLoginUserModel;
import com.ixlefen.ywlogin.model.YWTeenagerAgeModel;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class is not abstract, so it can be created directly as a callback that ignores every event.
 */
public class DefaultYWCallback implements YWCallBack {
    @Override
    public void onSuccess(@NonNull JSONObject result) {

    }

    /**
     * YWAutoLoginManager ends every failure path here, using -20012 when settings are missing or
     * the server has disabled carrier login.
     */
    @Override
    public void onError(int errorCode, String errorMsg) {

    }

    @Override
    public void openWebPage(String webUrl) {

    }

    @Override
    public void onPhoneIsBind(boolean isBind) {

    }

    @Override
    public void onPhoneBind() {

    }

    @Override
    public void onGetPhoneArea(JSONArray areaData) {

    }

    @Override
    public void onAutoCheckLoginStatus(int code, String msg, JSONObject data) {

    }

    @Override
    public void onSendPhoneCode(String sendCodePhone) {

    }

    @Override
    public void onCheckAccount(boolean exists) {

    }

    @Override
    public void onReSendEmail(String email) {

    }

    @Override
    public void onGetValidateCode(String countryCode, String phoneNumber, boolean getValidateCodeSuccess) {

    }

    @Override
    public void doValidate(ImgValidateInterface imgValidate, String imgUrl, String inputText) {

    }

    @Override
    public void onVerifyCodeLogin(String countryCode, String phoneNumber) {

    }

    @Override
    public void onTeenagerStatus(YWTeenagerStatusModel YWTeenagerStatusModel) {

    }

    @Override
    public void onTeenageAge(YWTeenagerAgeModel model) {

    }

    @Override
    public void onSafePhoneBind() {

    }

    @Override
    public void onSafePhoneBindAuto() {

    }

    @Override
    public void onSendSafePhoneCode(String safePhone, String areaCode) {

    }

    @Override
    public void onSetting(YWLoginSettingModel model) {

    }

    /**
     * When pre-login succeeds, YWAutoLoginManager calls this no-argument form first and then the
     * IOperatorPreLogin form, so a subclass may override either one or both.
     */
    @Override
    public void onPhoneCanAutoLogin() {

    }

    @Override
    public void onPhoneCanAutoLogin(@NonNull IOperatorPreLogin result) {

    }

    @Override
    public void onOperatorPreLogin(@NonNull IOperatorPreLogin result) {

    }

    @Override
    public void onQueryBindUserByPhone(String countryCode, @NonNull JSONArray userList) {

    }

    @Override
    public void onOperatorLogin(@NonNull IOperatorLogin result) {

    }

    @Override
    public void onPhoneAutoLogin(YWLoginUserModel userModel) {

    }

    @Override
    public void onPhoneAutoBind() {

    }

    @Override
    public void onQueryBindUserAuto(String countryCode, @NonNull JSONArray userList) {

    }

    @Override
    public void onPhoneAutoLoginCancel(int code, String msg) {

    }

    @Override
    public void onPhoneAutoBindCancel(int code, String msg) {

    }

    public void onInitSDK() {

    }

    public void onPhoneAutoLoginUIStart(boolean fromLOGINManager) {

    }

    public void onPhoneCodeLoginError(int code, String msg) {

    }

    public void onSendSafePhoneCodeError(String msg) {

    }
}
