/*
 * Callback pair that receives a balance request's failure or its raw response string.
 */
package com.xx.pay;

public interface IBalanceCallback {
    void onFailure();

    void onSuccess(String str);
}
