package com.ixlefen.pay.core;

/**
 * Answer of a contract or quick-pay request.
 */
public interface ResultCallBack<T> {
    void onSuccess(int loadType, T data);

    void onError(int code, String msg);
}
