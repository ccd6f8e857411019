// Stand-in for the IM client library's (com.tencent.imsdk) event listener: new messages and conversation
// changes of the logged-in user, delivered on the main thread.
package com.tencent.imsdk.v2;

public abstract class V2TIMListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onConversationChanged() {
    }
}
