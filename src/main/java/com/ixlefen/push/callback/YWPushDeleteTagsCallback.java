package com.ixlefen.push.callback;

/**
 * Result of one tag removal request; onFailure carries the push service's error code.
 */
public interface YWPushDeleteTagsCallback {
    void onSuccess();

    void onFailure(int errorCode, String message);
}
