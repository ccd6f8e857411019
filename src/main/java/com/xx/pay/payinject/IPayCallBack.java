/*
 * Receives a payment's outcome: success and failure carry the same goods details plus an error
 * string, and cancel carries none.
 */
package com.xx.pay.payinject;

public interface IPayCallBack {


    void onPaySuccess(int payType, String subGoodsName, float subsGoodsPrice, long subGoodsId, int subGoodsCount, String err);

    void onPayCancel();


    void onPayFailed(int payType, String subGoodsName, float subsGoodsPrice, long subGoodsId, int subGoodsCount, String err);
}
