/*
 * Immutable carrier of one order's parameters. The six constructor values are the only ones it
 * stores, and every other getter returns a fixed default: an empty string, 0, false, or the Common
 * charge or product type. Neither the class nor its getters are final, so a subclass can override
 * these defaults, and code reading an order should call the getters rather than assume a plain
 * top-up.
 */
package com.ixlefen.pay.core.entity;

/**
 * One top-up order: who pays (ywKey, ywGuid), the channel, the coins bought (ywAmount) and the
 * money paid (amount, in yuan). A plain top-up: no monthly plan, product, card or phone.
 */
public class PayParamItem {
    private final String mYWKey;
    private final String mYWGuid;
    private final int mChannelId;
    private final int mChannelType;
    private final long mYWAmount;
    /**
     * Kept as a float, so an amount such as 0.1 yuan is not exact. It is separate from mYWAmount,
     * which counts coins.
     */
    private final float mAmount;

    public PayParamItem(String ywKey, String ywGuid, int channelId, int channelType, long ywAmount, float amount) {
        mYWKey = ywKey;
        mYWGuid = ywGuid;
        mChannelId = channelId;
        mChannelType = channelType;
        mYWAmount = ywAmount;
        mAmount = amount;
    }

    public String getYWKey() {
        return mYWKey;
    }

    public String getYWGuid() {
        return mYWGuid;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public int getChannelType() {
        return mChannelType;
    }

    public long getYWAmount() {
        return mYWAmount;
    }

    public float getAmout() {
        return mAmount;
    }

    public ChargeType getChargeType() {
        return ChargeType.Common;
    }

    public long getProductType() {
        // Returns 0, Common's code, which the ProductType comment says is left out of an order.
        return ProductType.Common.getCode();
    }

    public boolean isMonthPay() {
        return false;
    }

    public int getMonthPayDays() {
        return 0;
    }

    /**
     * These getters return empty strings rather than null, so their results can be appended or
     * compared without null checks.
     */
    public String getGearId() {
        return "";
    }

    public String getProductId() {
        return "";
    }

    public String getFromAd() {
        return "";
    }

    public String getExtMapJsonString() {
        return "";
    }

    public String getMemo() {
        return "";
    }

    public String getNoticeUrl() {
        return "";
    }

    public String getPhoneNum() {
        return "";
    }

    public String getCardSn() {
        return "";
    }

    public String getCardPassword() {
        return "";
    }

    public String getOrderNo() {
        return "";
    }

    /**
     * 0 is the default app type, and nothing in this class sets another.
     */
    public int getAppType() {
        return 0;
    }

    public String getItemId() {
        return "";
    }
}
