package com.ixlefen.push.callback;

/**
 * Result of one tag setting request; onFailure carries the push service's error code.
 */
public interface YWPushSetTagsCallback {
    void onSuccess();

    void onFailure(int errorCode, String message);
}
