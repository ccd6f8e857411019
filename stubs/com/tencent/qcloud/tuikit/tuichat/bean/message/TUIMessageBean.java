// Stand-in for the chat UI kit's (tuichat) message bean: one IM message as the chat page shows it. Each kind
// of message reads its own content in onProcessMessage.
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.reply.TUIReplyQuoteBean;

public abstract class TUIMessageBean {
    private V2TIMMessage v2TIMMessage;

    public void setCommonAttribute(V2TIMMessage v2TIMMessage) {
        this.v2TIMMessage = v2TIMMessage;
    }

    public V2TIMMessage getV2TIMMessage() {
        return v2TIMMessage;
    }

    public abstract void onProcessMessage(V2TIMMessage v2TIMMessage);

    public abstract String onGetDisplayString();

    /** How a reply quotes this message; null when it can't be quoted. */
    public Class<? extends TUIReplyQuoteBean> getReplyQuoteBeanClass() {
        return null;
    }

    /** The text that a selection of this message takes: all of it. */
    public String getSelectText() {
        return onGetDisplayString();
    }

    public boolean isSelf() {
        return v2TIMMessage.isSelf();
    }

    public String getSender() {
        return v2TIMMessage.getSender();
    }

    public String getUserDisplayName() {
        String nickName = v2TIMMessage.getNickName();
        return TextUtils.isEmpty(nickName) ? v2TIMMessage.getSender() : nickName;
    }

    /** Seconds since the epoch. */
    public long getMessageTime() {
        return v2TIMMessage.getTimestamp();
    }
}
