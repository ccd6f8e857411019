/*
 * Handler that passes each message to a Handler.Callback held only weakly, so the handler does not
 * keep the callback reachable. Once the callback has been collected, messages are dropped
 * silently.
 */
package com.ixlefen.dreamer.baseutil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 为handler添加弱引用
 */
public class WeakReferenceHandler extends Handler {

    private WeakReference<Callback> callbackRef;

    public WeakReferenceHandler(Callback callback) {
        super();
        callbackRef = new WeakReference<Callback>(callback);

    }

    /**
     * Binds to the given Looper instead of the calling thread's.
     */
    public WeakReferenceHandler(Looper looper, Callback callback) {
        super(looper);
        callbackRef = new WeakReference<Callback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

}
