package com.ixlefen.ywlogin.model;

/**
 * Result of a carrier one-tap login: the token the account server exchanges for a login.
 */
public interface IOperatorLogin {
    int getOperatorType();

    String getToken();

    String getAuthCode();

    String getAccessCode();
}
