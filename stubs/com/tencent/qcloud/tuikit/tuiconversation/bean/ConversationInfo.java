// Stand-in for the chat UI kit's (tuiconversation) conversation bean: one row of the conversation list.
package com.tencent.qcloud.tuikit.tuiconversation.bean;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationInfo {
    private final String id;
    private final String conversationId;
    private final boolean group;
    private final String title;
    private final String lastMessageText;
    private final long lastMessageTime;
    private final int unRead;
    private List<Object> iconUrlList = new ArrayList<>();

    public ConversationInfo(V2TIMConversation conversation) {
        group = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
        id = group ? conversation.getGroupID() : conversation.getUserID();
        conversationId = conversation.getConversationID();
        title = TextUtils.isEmpty(conversation.getShowName()) ? id : conversation.getShowName();
        V2TIMMessage last = conversation.getLastMessage();
        lastMessageText = last == null || last.getTextElem() == null ? "" : last.getTextElem().getText();
        lastMessageTime = last == null ? 0 : last.getTimestamp();
        unRead = conversation.getUnreadCount();
        if (!TextUtils.isEmpty(conversation.getFaceUrl())) {
            iconUrlList.add(conversation.getFaceUrl());
        }
    }

    /** The peer's user id, or the group id. */
    public String getId() {
        return id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public boolean isGroup() {
        return group;
    }

    public String getTitle() {
        return title;
    }

    public String getLastMessageText() {
        return lastMessageText;
    }

    /** Seconds since the epoch. */
    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public int getUnRead() {
        return unRead;
    }

    public List<Object> getIconUrlList() {
        return iconUrlList;
    }

    public void setIconUrlList(List<Object> iconUrlList) {
        this.iconUrlList = iconUrlList;
    }
}
