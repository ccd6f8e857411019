package com.ixlefen.pay.core.utils;

import android.util.SparseArray;

import com.ixlefen.pay.core.entity.PayParamItem;

/**
 * The order being paid, kept per request code while the pay channel has it, so that its result can
 * name the order.
 */
public class PayDataTemp {
    private static final SparseArray<PayDataTemp> TEMPS = new SparseArray<>();

    private final PayParamItem payParam;
    private final String orderId;

    private PayDataTemp(PayParamItem payParam, String orderId) {
        this.payParam = payParam;
        this.orderId = orderId;
    }

    public static synchronized void save(int requestCode, PayParamItem payParam, String orderId) {
        TEMPS.put(requestCode, new PayDataTemp(payParam, orderId));
    }

    public static synchronized PayDataTemp getInstance(int requestCode) {
        return TEMPS.get(requestCode);
    }

    public PayParamItem getPayParam() {
        return payParam;
    }

    public String getOrderId() {
        return orderId;
    }
}
