package com.ixlefen.pay.core;

import com.ixlefen.pay.core.entity.PayResultItem;

/**
 * Answer of an order query or confirmation.
 */
public interface PayResultCallBack {
    void onSuccess(int loadType, PayResultItem result);

    void onError(int code, String msg);
}
