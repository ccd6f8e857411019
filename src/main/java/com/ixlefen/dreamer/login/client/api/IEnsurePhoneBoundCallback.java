/*
 * Three outcomes: bound, cancelled, or failed with code and message.
 */
package com.ixlefen.dreamer.login.client.api;

public interface IEnsurePhoneBoundCallback {
    void onBound();

    void onCancel();

    void onError(int err_code, String err_msg);
}
