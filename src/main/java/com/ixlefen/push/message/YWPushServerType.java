/*
 * Lists push services, each with a numeric code and a lowercase name, and maps a byte romType to
 * one of them.
 */
package com.ixlefen.push.message;

/**
 * 推送服务类型
 */
public enum YWPushServerType {
  /**
   * 信鸽
   */
  XingGe(22, "xingge"),
  /**
   * 小米
   */
  XIAOMI(23, "xiaomi"),
  JPush(24, "jpush"),
  GeTui(25, "getui"),
  OPPO(26, "oppo"),
  HUAWEI(28, "huawei"),
  VIVO(29, "vivo");

  private int mCode;
  private String mValue;

  YWPushServerType(int code, String value) {
    this.mCode = code;
    this.mValue = value;
  }

  /**
   * 0 gives JPush, 1 XIAOMI, 2 HUAWEI, 3 VIVO and 4 OPPO. Any other value, e.g. 7, falls back to
   * JPush. XingGe and GeTui are never returned here.
   */
  public static YWPushServerType getPushSDKType(byte romType) {
    if (romType == 0) {
      return JPush;
    }
    if (romType == 1) {
      return XIAOMI;
    }
    if (romType == 2) {
      return HUAWEI;
    }
    if (romType == 3) {
      return VIVO;
    }
    if (romType != 4) {
      return JPush;
    }
    return OPPO;
  }

  public int code() {
    return this.mCode;
  }

  public String value() {
    return this.mValue;
  }
}
