/*
 * Receives how a share ended: cancelled, succeeded on a channel, or failed with a code and
 * message.
 */
package com.ixlefen.dreamer.share.api;

public interface ShareResultCallback {
    void onCancel();

    void onSuccess(ShareChannel channel);

    void onError(int errorCode, String message);
}
