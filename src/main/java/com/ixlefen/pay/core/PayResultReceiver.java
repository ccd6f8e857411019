/*
 * Holds the PayResultItem carried by the latest result broadcast and replaces it each time one
 * arrives.
 */
package com.ixlefen.pay.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.utils.BroadcastUtil;

/**
 * Receives the YWPayCore.ACTION_YWPAY_RESULT broadcast; subclasses call super.onReceive and then
 * read getResult().
 */
public class PayResultReceiver extends BroadcastReceiver {
    /**
     * Starts as an empty item, so getResult never returns null, even before any broadcast.
     */
    private PayResultItem result = new PayResultItem();

    @Override
    public void onReceive(Context context, Intent intent) {
        Object item = intent.getSerializableExtra(BroadcastUtil.EXTRA_RESULT);
        // A missing extra, or one of another type, yields a fresh item with default fields: mStatu
        // 0 and null strings.
        result = item instanceof PayResultItem ? (PayResultItem) item : new PayResultItem();
    }

    public PayResultItem getResult() {
        return result;
    }
}
