package com.ixlefen.pay.core.entity;

/**
 * Kind of charge sent as chargeType: a plain top-up, a monthly plan, a contract (auto-renewal) or
 * a pay-later score order.
 */
public enum ChargeType {
    Common(1), MonthPay(2), Contract(4), ScorePay(5);

    private final int code;

    ChargeType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
