/*
 * Supplies default bodies for YWCallBack events, so subclasses override only the events they
 * handle. Most defaults write one info line through Logger.i under the tag SimpleYWLoginCallback,
 * joining the event name with its arguments. The query-bind-user and safe-phone handlers have
 * empty bodies and drop their arguments. The class is abstract and holds no state beyond the log
 * tag, so each call is independent of earlier ones.
 */
package com.ixlefen.reader.login.server.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.component.logger.Logger;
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
 * 实现Login需要实现的接口
 */
public abstract class SimpleYWLoginCallback implements YWCallBack {

  private static final String LOG_TAG = "SimpleYWLoginCallback";

  /**
   * Logs only the image URL and session key; the ImgValidateInterface passed in is not used, so a
   * subclass must override this to act on an image check.
   */
  @Override
  public void doValidate(ImgValidateInterface imgValidate, String imgUrl, String sessionKey) {
    Logger.i(LOG_TAG, "login doValidate " + imgUrl + " " + sessionKey, true);
  }

  @Override
  public void onAutoCheckLoginStatus(int code, String msg, JSONObject jsonObject) {
    Logger.i(LOG_TAG, "login onAutoCheckLoginStatus " + code + msg + " " + jsonObject, true);
  }

  @Override
  public void onCheckAccount(boolean isExist) {
    Logger.i(LOG_TAG, "login onCheckAccount " + isExist, true);
  }

  @Override
  public void onError(int errorCode, String errorMsg) {
    Logger.i(LOG_TAG, "login onError " + errorCode + " " + errorMsg, true);
  }

  @Override
  public void onGetPhoneArea(JSONArray jsonArray) {
    Logger.i(LOG_TAG, "login onGetPhoneArea " + jsonArray, true);
  }

  @Override
  public void onGetValidateCode(String countryCode, String phoneNumber, boolean getValidateCodeSuccess) {
    // Logs the country code and number, with the success flag appended directly after the number.
    Logger.i(LOG_TAG, "login onGetValidateCode " + countryCode + " " + phoneNumber + getValidateCodeSuccess, true);
  }

  /**
   * The operator handle is neither logged nor kept, so overriding is the only way to use it.
   */
  @Override
  public void onOperatorLogin(@NonNull IOperatorLogin iOperatorLogin) {
    Logger.i(LOG_TAG, "login onOperatorLogin ", true);
  }

  @Override
  public void onOperatorPreLogin(@NonNull IOperatorPreLogin iOperatorPreLogin) {
    Logger.i(LOG_TAG, "login onOperatorPreLogin ", true);
  }

  @Override
  public void onPhoneAutoBind() {
    Logger.i(LOG_TAG, "login onPhoneAutoBind ", true);
  }

  @Override
  public void onPhoneAutoBindCancel(int code, String msg) {
    Logger.i(LOG_TAG, "login onPhoneAutoBindCancel " + code + "  " + msg, true);
  }

  @Override
  public void onPhoneAutoLogin(YWLoginUserModel userModel) {
    Logger.i(LOG_TAG, "login onPhoneAutoLogin " + userModel, true);
  }

  @Override
  public void onPhoneAutoLoginCancel(int code, String msg) {
    Logger.i(LOG_TAG, "login onPhoneAutoLoginCancel " + code + "  " + msg, true);
  }


  @Override
  public void onPhoneBind() {
    Logger.i(LOG_TAG, "login onPhoneCanAutoLogin ", true);
  }

  @Override
  public void onPhoneCanAutoLogin(@NonNull IOperatorPreLogin iOperatorPreLogin) {
    Logger.i(LOG_TAG, "login onPhoneCanAutoLogin " + iOperatorPreLogin, true);
  }

  @Override
  public void onPhoneIsBind(boolean isBind) {
    Logger.i(LOG_TAG, "login onPhoneIsBind " + isBind, true);
  }

  @Override
  public void onReSendEmail(String result) {
    // This handler and openWebPage call the two-argument Logger.i overload, unlike the others
    // here.
    Logger.i(LOG_TAG, "login onGetPhoneArea " + result);
  }

  @Override
  public void onSendPhoneCode(String result) {
    Logger.i(LOG_TAG, "login onSendPhoneCode " + result, true);
  }

  @Override
  public void onSetting(YWLoginSettingModel settingModel) {
    Logger.i(LOG_TAG, "login onSetting " + settingModel, true);
  }

  @Override
  public void onSuccess( @Nullable JSONObject jsonObject) {
    if (jsonObject!=null){
      Logger.i(LOG_TAG, "login success " + jsonObject.toString(), true);
    }
  }

  @Override
  public void onTeenageAge(YWTeenagerAgeModel ywTeenagerAgeModel) {
    Logger.i(LOG_TAG, "login onTeenageAge " + ywTeenagerAgeModel, true);
  }

  /**
   * Expects a non-null model, because toString() is called on it directly, whereas string
   * concatenation elsewhere would print null.
   */
  @Override
  public void onTeenagerStatus(YWTeenagerStatusModel ywTeenagerStatusModel) {
    Logger.i(LOG_TAG, "login onTeenagerStatus " + ywTeenagerStatusModel.toString(), true);
  }

  @Override
  public void onVerifyCodeLogin(String countryCode, String phoneNumber) {
    Logger.i(LOG_TAG, "login onVerifyCodeLogin " + countryCode + " " + phoneNumber, true);
  }

  @Override
  public void openWebPage(String webUrl) {
    Logger.i(LOG_TAG, "login openWebPage " + webUrl);
  }

  @Override
  public void onPhoneCanAutoLogin() {
    Logger.i(LOG_TAG, "login onPhoneCanAutoLogin ", true);
  }

  /**
   * Empty default: the country code and result array are ignored unless a subclass overrides this.
   */
  @Override
  public void onQueryBindUserAuto(String countryCode, @NonNull JSONArray jsonArray) {

  }

  @Override
  public void onQueryBindUserByPhone(String countryCode, @NonNull JSONArray jsonArray) {

  }

  /**
   * Empty default; nothing is logged for this event.
   */
  @Override
  public void onSafePhoneBind() {

  }

  @Override
  public void onSafePhoneBindAuto() {

  }

  /**
   * Empty default; the safe phone number and area code are neither logged nor stored.
   */
  @Override
  public void onSendSafePhoneCode(String safePhone, String areaCode) {

  }
}
