/*
 * Forwards each message this Handler receives to a Callback held only through a weak reference, so
 * queued messages do not keep the callback alive and are dropped once it is collected.
 */
package com.qq.reader.component.offlinewebview.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler extends Handler {

    private WeakReference<Callback> callbackRef;

    public WeakReferenceHandler(Callback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(callbackRef!=null){
            Callback cb = callbackRef.get();
            if(cb!=null){
                cb.handleMessage(msg);
            }
        }
    }
}
