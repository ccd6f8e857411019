/*
 * Receives a message string when feedback succeeds or when it fails.
 */
package com.xx.reader.api.listener;

public interface OnFeedbackListener {
    void onFeedbackSuccess(String msg);
    void onFeedbackFailure(String msg);
}
