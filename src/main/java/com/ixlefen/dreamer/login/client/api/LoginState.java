/*
 * Two login states, LOGIN and LOGOUT, passed to LoginStateObserver and notifyLoginState.
 */
package com.ixlefen.dreamer.login.client.api;

public enum LoginState {
    LOGIN,
    LOGOUT
}
