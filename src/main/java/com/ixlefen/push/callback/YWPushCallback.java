/*
 * Defines the callbacks for a push message being received, clicked or dismissed; each is given a
 * Context and the message.
 */
package com.ixlefen.push.callback;

import android.content.Context;

import com.ixlefen.push.message.YWPushMessage;

public interface YWPushCallback {
    void onReceive(Context context, YWPushMessage message);

    void onClick(Context context, YWPushMessage message);

    void onDismiss(Context context, YWPushMessage message);

    /**
     * Implements all three methods with empty bodies, so a subclass overrides only the events it
     * needs.
     */
    class YWSimplePushCallback implements YWPushCallback {


        @Override
        public void onReceive(Context context, YWPushMessage message) {

        }

        @Override
        public void onClick(Context context, YWPushMessage message) {

        }

        @Override
        public void onDismiss(Context context, YWPushMessage message) {

        }

    }

}
