package com.ixlefen.pay.core.entity;

import java.io.Serializable;

/**
 * Result of a payment as broadcast by the pay core. mStatu: 0 paid, 2 order placed, 4 paid at
 * once (quick pay), -1 failed, -2 cancelled, -3 order refused, -6 no order id.
 */
public class PayResultItem implements Serializable {
    public String mOrderId;
    public int mChannelID;
    public int mStatu;
    public String mInfo;
    public float mAmount;
    public long mYWAmount;
}
