/*
 * Single-method listener taking a LoginState; ILoginClientApi adds and removes it.
 */
package com.ixlefen.dreamer.login.client.api;

public interface LoginStateObserver {
    void onLoginStateChanged(LoginState loginState);
}
