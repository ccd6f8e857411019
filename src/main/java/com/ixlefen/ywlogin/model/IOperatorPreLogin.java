package com.ixlefen.ywlogin.model;

/**
 * Result of a carrier pre-login: which carrier and the masked phone number it will log in with.
 */
public interface IOperatorPreLogin {
    int getOperatorType();

    String getPhoneNumber();

    String getAccessCode();

    boolean isCheckConfig(YWLoginSettingModel setting);
}
