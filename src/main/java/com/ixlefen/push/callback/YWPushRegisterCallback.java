package com.ixlefen.push.callback;

/**
 * Result of registering with the push service; onSuccess carries the registration token.
 */
public interface YWPushRegisterCallback {
    void onSuccess(String token);

    void onFailure(int errorCode, String message);
}
