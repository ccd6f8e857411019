package com.qq.reader.abtest_sdk.utils;

import android.content.Context;

/**
 * Prepares and then shows the toast. The fields must be set before it runs, and it must run on the
 * main thread.
 */
final class ToastUtil$1 implements Runnable {
    Context context;
    String text;
    int duration;

    @Override
    public void run() {
        ToastUtil.show(context, text, duration);
        ToastUtil.showPending();
    }
}
