package com.ixlefen.push.callback;

/**
 * Result of one alias binding request; onFailure carries the push service's error code.
 */
public interface YWPushBindAliasCallback {
    void onSuccess();

    void onFailure(int errorCode, String message);
}
