// Stand-in for the IM client library's (com.tencent.imsdk) conversation: a one-to-one peer or a group, its
// name, face, unread count and last message.
package com.tencent.imsdk.v2;

import java.util.HashSet;
import java.util.Set;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final int type;
    final String peerID;
    String showName;
    String faceUrl;
    int unreadCount;
    V2TIMMessage lastMessage;
    /** The log places of the messages this conversation holds. */
    final Set<Long> seqs = new HashSet<>();

    V2TIMConversation(int type, String peerID) {
        this.type = type;
        this.peerID = peerID;
    }

    public static String conversationIdOf(int type, String peerID) {
        return (type == V2TIM_GROUP ? "group_" : "c2c_") + peerID;
    }

    public String getConversationID() {
        return conversationIdOf(type, peerID);
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return type == V2TIM_C2C ? peerID : null;
    }

    public String getGroupID() {
        return type == V2TIM_GROUP ? peerID : null;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }
}
