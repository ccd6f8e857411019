// Stand-in for the chat UI kit's (tuichat) message parser: turns an IM message into the bean of its kind.
package com.tencent.qcloud.tuikit.tuichat.util;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TextMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.VirtualChatSystemMessageBean;

public class ChatMessageParser {
    /** The bean of a message, or null for a kind the chat page doesn't show. */
    public static TUIMessageBean parseMessage(V2TIMMessage msg) {
        TUIMessageBean bean;
        if (msg.getTextElem() != null) {
            bean = new TextMessageBean();
        } else if (msg.getCustomElem() != null) {
            bean = new VirtualChatSystemMessageBean();
        } else {
            return null;
        }
        bean.setCommonAttribute(msg);
        bean.onProcessMessage(msg);
        return bean;
    }
}
