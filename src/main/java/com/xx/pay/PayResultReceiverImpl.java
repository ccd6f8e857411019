/*
 * Receives pay results, reads the result item, logs its status and passes it to an optional
 * IPayCallBack. The callback is set once in the constructor and never changes. Success and failure
 * callbacks get the order id, the amounts, the channel and the info.
 */
package com.xx.pay;

import android.content.Context;
import android.content.Intent;

import com.xx.pay.debug.YWPayLogger;
import com.xx.pay.payinject.IPayCallBack;
import com.ixlefen.pay.core.PayResultReceiver;
import com.ixlefen.pay.core.entity.PayResultItem;

public class PayResultReceiverImpl extends PayResultReceiver {

    private final IPayCallBack payCallBack;

    public PayResultReceiverImpl(IPayCallBack iPayCallBack) {
        this.payCallBack = iPayCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver handles the intent before getResult() is read, so the result reflects
        // this broadcast.
        super.onReceive(context, intent);
        PayResultItem result = getResult();
        IPayCallBack iPayCallBack = this.payCallBack;
        // With no callback, the method returns before logging. The result is still fetched but not
        // used.
        if (iPayCallBack == null) {
            return;
        }
        YWPayLogger.logInfo("PayResultReceiver", "onReceive resultItem.mStatu: " + result.mStatu);
        int status = result.mStatu;
        // Status 0 (paid) goes to onPaySuccess. Statuses -1 and -3 to -6 go to onPayFailed, and -2 goes
        // to onPayCancel. Any other status gets no callback.
        if (status == 0) {
            iPayCallBack.onPaySuccess(status, result.mOrderId, result.mAmount, result.mYWAmount, result.mChannelID, result.mInfo);
            return;
        }
        if (status == -1 || status == -3 || status == -4 || status == -5 || status == -6) {
            iPayCallBack.onPayFailed(status, result.mOrderId, result.mAmount, result.mYWAmount, result.mChannelID, result.mInfo);
        } else if (status == -2) {
            iPayCallBack.onPayCancel();
        }
    }
}
