package com.ixlefen.pay.core;

import com.ixlefen.pay.core.entity.PayInfoRespItem;

/**
 * Answer of getPayInfo; loadType tells where the answer came from.
 */
public interface PayInfoCallBack {
    void onSuccess(int loadType, PayInfoRespItem payInfo);

    void onError(int code, String msg);
}
