/*
 * Value object for a pay request, holding its source, channel and two amounts, built either from
 * explicit values or from a Bundle.
 */
package com.xx.pay.common;

import android.os.Bundle;

public class PayTransferInfo {
    /** 唤起支付的来源  */
    public String paySource =  "";
    /**
     * The only constructor overwrites all four fields, so these initial values never survive
     * construction.
     */
    public int channelId = PayConfig.getChannelId();
    public float amount = -1.0F;
    public long ywAmount = -1L;
    public PayTransferInfo(String paySource,int channelId,float amount,long ywAmount)
    {
        this.paySource = paySource;
        this.channelId = channelId;
        this.amount = amount;
        this.ywAmount = ywAmount;
    }

    public static PayTransferInfo fromBundle(Bundle bundle)
    {
        String paySource = bundle.getString("pay_source", "");
        int channelId = bundle.getInt("channel_id", PayConfig.getChannelId());
        // A missing amount reads as 0, not as the -1 field default, and a missing channel falls
        // back to the channel id stored in PayConfig.
        float amount = bundle.getFloat("amount", 0);

        long ywAmount = bundle.getLong("yw_amount", 0);
        return new PayTransferInfo(paySource, channelId, amount, ywAmount);
    }
}
