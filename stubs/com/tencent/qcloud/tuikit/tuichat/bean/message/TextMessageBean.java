// Stand-in for the chat UI kit's (tuichat) text message bean.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;

public class TextMessageBean extends TUIMessageBean {
    private String text;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        text = v2TIMMessage.getTextElem().getText();
    }

    @Override
    public String onGetDisplayString() {
        return text;
    }
}
