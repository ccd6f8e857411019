// Stand-in for the pay SDK's hand-off of a placed order to the payment app of its channel (Alipay,
// WeChat Pay, QQ Wallet): those apps are billing services and are absent here, so the order stays
// unpaid and the channel answers "cancel" through YWPayCore.handleActivityResult, as a payment app's
// result would. Only a test's own call (DreamerBackend.payOrder) makes an order paid.
package com.ixlefen.pay.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.utils.PayDataTemp;

import org.json.JSONObject;

class YWPayHelper {
    private static final int REQUEST_PAY = 11;
    private final PayParamItem payParam;

    YWPayHelper(Context context, PayParamItem payParam) {
        this.payParam = payParam;
    }

    void handleOrder(JSONObject order) {
        PayDataTemp.save(REQUEST_PAY, payParam, order.optString("orderId"));
        YWPayCore.handleActivityResult(REQUEST_PAY, Activity.RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
    }
}
