/*
 * Receives a possibly null purchase result on success, or a possibly null message on failure.
 */
package com.xx.reader.api.listener;

import com.xx.reader.api.bean.PurchaseGoodResult;

import org.jetbrains.annotations.Nullable;

public interface OnPurchaseListener {
    void purchaseSuccess(@Nullable PurchaseGoodResult purchaseGoodResult);
    void purchaseFailed(@Nullable String msg);
}
