/*
 * Single-method callback that reports whether a phone is already bound.
 */
package com.ixlefen.dreamer.login.client.api;

public interface IPhoneIsBindCallback {
    void onResult(boolean hasBound);
}
