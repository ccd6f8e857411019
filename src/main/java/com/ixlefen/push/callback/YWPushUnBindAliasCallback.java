package com.ixlefen.push.callback;

/**
 * Result of one alias removal request; onFailure carries the push service's error code.
 */
public interface YWPushUnBindAliasCallback {
    void onSuccess();

    void onFailure(int errorCode, String message);
}
