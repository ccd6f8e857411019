/*
 * One row of the amount list. A type 0 row carries an amount option and its channel, while type 1
 * marks the trailing footer row, which isFooter detects.
 */
package com.xx.pay.model;

import com.ixlefen.pay.core.entity.PayChannelItem;

public class PayItem {
    private PayAmountWithTagItem amountItem;
    private PayChannelItem channelItem;
    private int type = 0;

    public PayItem(int type) {
        this.type = type;
    }

    public PayAmountWithTagItem getAmountItem() {
        return this.amountItem;
    }

    public PayChannelItem getChannelItem() {
        return this.channelItem;
    }

    public boolean isFooter() {
        return this.type == 1;
    }

    public void setAmountItem(PayAmountWithTagItem payAmountWithTagItem) {
        this.amountItem = payAmountWithTagItem;
    }

    public void setChannelItem(PayChannelItem payChannelItem) {
        this.channelItem = payChannelItem;
    }
}
