package com.ixlefen.pay.core;

/**
 * Answer of a score (pay-later) order.
 */
public interface PaySimpleCallback {
    void onSuccess(String data);

    void onError(int code, String msg);
}
