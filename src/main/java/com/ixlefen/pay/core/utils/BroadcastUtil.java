/*
 * Wraps a pay status in a PayResultItem and broadcasts it under YWPayCore.ACTION_YWPAY_RESULT,
 * where PayResultReceiver reads it back from EXTRA_RESULT.
 */
package com.ixlefen.pay.core.utils;

import android.content.Context;
import android.content.Intent;

import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayResultItem;

/**
 * Sends a pay result to this app's PayResultReceivers.
 */
public class BroadcastUtil {
    /**
     * Must match the key PayResultReceiver reads; if the two differ, every receiver falls back to
     * an empty result.
     */
    public static final String EXTRA_RESULT = "ywpay_result";

    public static void sendBroadcast(int status, String info) {
        // Only status and info are set; order id, channel and amounts keep their defaults.
        PayResultItem item = new PayResultItem();
        item.mStatu = status;
        item.mInfo = info;
        sendBroadcast(item);
    }

    public static void sendBroadcast(PayResultItem item) {
        Context context = AppContext.getInstance();
        // Until AppContext has an application, the result is dropped without notice.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(YWPayCore.ACTION_YWPAY_RESULT);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_RESULT, item);
        context.sendBroadcast(intent);
    }
}
