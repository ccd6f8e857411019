/*
 * Base class for handlers of parsed push messages. It holds a Context and the push action string,
 * gives subclasses a no-op onPushMessage hook, and leaves handle to be implemented.
 */
package com.qq.reader.common.push.pushAction;

import android.content.Context;

import com.qq.reader.common.push.platform.ywpush.PushHandle;
import com.ixlefen.push.message.YWPushMessage;

import org.json.JSONObject;

public abstract class MsgAction {
    private Context context;
    /**
     * This field is package-visible so subclasses can branch on it. It defaults to throughAction,
     * so a handler that never gets setAction behaves as for a pass-through message.
     */
    String action = PushHandle.throughAction;

    public MsgAction(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void onPushMessage(YWPushMessage ywPushMessage) {
    }

    public void setAction(String action) {
        this.action = action;
    }
    public abstract void handle(JSONObject message);

}
