package com.ixlefen.pay.core.entity;

/**
 * Product sent as productType; 0 (Common) is left out of an order.
 */
public enum ProductType {
    Common(0), MemberBenefit(1);

    private final long code;

    ProductType(long code) {
        this.code = code;
    }

    public long getCode() {
        return code;
    }
}
