/*
 * Sends the outcome of a network task to an optional IBalanceCallback. A connection error becomes
 * onFailure, and received data is passed on as a raw string.
 */
package com.xx.pay;

import com.ixlefen.component.businesstask.ordinal.ReaderJSONNetTaskListener;
import com.ixlefen.component.businesstask.ordinal.ReaderProtocolTask;

class BalanceTaskListener implements ReaderJSONNetTaskListener {
    /**
     * Package-private and may be null. Both handlers check it, so events with no callback set are
     * dropped.
     */
    IBalanceCallback callback;

    @Override
    public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
        IBalanceCallback iBalanceCallback = this.callback;
        if (iBalanceCallback != null) {
            iBalanceCallback.onFailure();
        }
    }

    @Override
    public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String str, long length) {
        IBalanceCallback iBalanceCallback = this.callback;
        if (iBalanceCallback != null) {
            iBalanceCallback.onSuccess(str);
        }
    }
}
