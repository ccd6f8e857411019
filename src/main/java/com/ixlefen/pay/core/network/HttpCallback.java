package com.ixlefen.pay.core.network;

/**
 * Steps of one request. beforeStart and beforeSuccess run on the request thread; onStart,
 * onSuccess, onError and onLoading on the main thread. Each does nothing unless overridden.
 */
public abstract class HttpCallback {
    public void beforeStart() {
    }

    public void onStart() {
    }

    public void beforeSuccess(HttpResp resp) {
    }

    public void onSuccess(HttpResp resp) {
    }

    public void onError(HttpResp resp) {
    }

    public void onLoading(long total, long current) {
    }
}
