package com.ixlefen.pay.core;

/**
 * Answer of a pay request whose data needs no load type.
 */
public interface PayCallback<T> {
    void onSuccess(T data);

    void onError(int code, String msg);
}
