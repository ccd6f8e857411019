package com.ixlefen.ywlogin.verify;

/**
 * Told when an SMS verification cannot be submitted.
 */
public interface VerifyCallBackListener {
    void onFail();
}
