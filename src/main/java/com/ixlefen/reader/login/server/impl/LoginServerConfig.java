/*
 * Reads and writes login account data as strings in the preference store named LOGIN_SETTING,
 * reached through the static getPreferences and getEditor helpers inherited from KVStorage. Each
 * getter opens the store and returns the saved string, or an empty string when the key was never
 * written. Each setter opens an editor, puts one value and hands the editor to commitEditor. The
 * login type is kept as decimal text. The QQ tokens, union id and WeChat scope have setters only,
 * and getSettingValue can read them back.
 */
package com.ixlefen.reader.login.server.impl;

import android.content.SharedPreferences;

import com.ixlefen.component.kvstorage.KVStorage;

public class LoginServerConfig extends KVStorage {

  public LoginServerConfig() {
  }

  public static String getLoginKey() {
    SharedPreferences executor = getPreferences("LOGIN_SETTING", 4);
    return executor.getString("login_key", "");
  }

  /**
   * Parses the stored text back to an int, with -1 as the fallback: a missing entry yields the
   * default "-1" and so -1, a stored "3" yields 3, and unparsable text such as "x" throws inside
   * the try, which leaves result at -1.
   */
  public static int getLoginType() {
    SharedPreferences executor = getPreferences("LOGIN_SETTING", 4);
    int result = -1;
    String type = executor.getString("login_type", String.valueOf(-1));
    try {
      result = Integer.parseInt(type);
    } catch (Exception e) {
    }

    return result;
  }

  public static String getLoginUin() {
    SharedPreferences executor = getPreferences("LOGIN_SETTING", 4);
    return executor.getString("login_uin", "");
  }

  public static String getWxAccessToken() {
    SharedPreferences executor = getPreferences("LOGIN_SETTING", 4);
    return executor.getString("wx_accesstoken", "");
  }

  public static String getWxOpenId() {
    SharedPreferences executor = getPreferences("LOGIN_SETTING", 4);
    return executor.getString("wx_openid", "");
  }

  public static String getRefreshToken() {
    SharedPreferences executor = getPreferences("LOGIN_SETTING", 4);
    return executor.getString("refresh_token", "");
  }

  /**
   * Each setter writes one key only, so the other keys in the store keep their values.
   */
  public static void setLoginKey(String loginKey) {
    SharedPreferences.Editor editor = getEditor("LOGIN_SETTING", 4);
    editor = editor.putString("login_key", loginKey);
    commitEditor(editor);
  }

  /**
   * Stores the int as text, so 2 becomes "2", which getLoginType can parse back.
   */
  public static void setLoginType(int loginType) {
    SharedPreferences.Editor editor = getEditor("LOGIN_SETTING", 4);
    editor = editor.putString("login_type", String.valueOf(loginType));
    commitEditor(editor);
  }

  public static void setLoginUin(String loginUin) {
    SharedPreferences.Editor editor = getEditor("LOGIN_SETTING", 4);
    editor = editor.putString("login_uin", loginUin);
    commitEditor(editor);
  }

  public static void setQqAccessToken(String token) {
    SharedPreferences.Editor editor = getEditor("LOGIN_SETTING", 4);
    editor = editor.putString("qq_accesstoken", token);
    commitEditor(editor);
  }

  public static void setQqOpenId(String openId) {
    SharedPreferences.Editor editor = getEditor("LOGIN_SETTING", 4);
    editor = editor.putString("qq_openid", openId);
    commitEditor(editor);
  }

  public static void setQqPayToken(String payToken) {
    SharedPreferences.Editor editor = getEditor("LOGIN_SETTING", 4);
    editor = editor.putString("qq_paytoken", payToken);
    commitEditor(editor);
  }

  public static void setWxAccessToken(String wxToken) {
    SharedPreferences.Editor editor = getEditor("LOGIN_SETTING", 4);
    editor = editor.putString("wx_accesstoken", wxToken);
    commitEditor(editor);
  }

  public static void setWxOpenId(String wxOpenId) {
    SharedPreferences.Editor editor = getEditor("LOGIN_SETTING", 4);
    editor = editor.putString("wx_openid", wxOpenId);
    commitEditor(editor);
  }

  public static void setRefreshToken(String refreshToken) {
    SharedPreferences.Editor editor = getEditor("LOGIN_SETTING", 4);
    editor = editor.putString("refresh_token", refreshToken);
    commitEditor(editor);
  }

  public static void setUnionId(String unionid) {
    SharedPreferences.Editor editor = getEditor("LOGIN_SETTING", 4);
    editor = editor.putString("unionid", unionid);
    commitEditor(editor);
  }

  /**
   * Writes its argument under the wx_scope key.
   */
  public static void setWxScope(String unionid) {
    SharedPreferences.Editor editor = getEditor("LOGIN_SETTING", 4);
    editor = editor.putString("wx_scope", unionid);
    commitEditor(editor);
  }

  /**
   * Reads any key from the same store and returns an empty string when the key is absent;
   * LoginServerImpl.getLoginSettingValue forwards here.
   */
  public static String getSettingValue(String key) {
    SharedPreferences executor = getPreferences("LOGIN_SETTING", 4);
    return executor.getString(key, "");
  }
}
