// Stand-in for the IM client library's (com.tencent.imsdk) message: one text or custom element, its sender
// and the one-to-one peer or group it belongs to.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    String msgID;
    String sender;
    String nickName;
    String faceUrl;
    String userID;
    String groupID;
    long timestamp;
    long seq;
    String cloudCustomData;
    boolean self;
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;

    public String getMsgID() {
        return msgID;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** The peer of a one-to-one message; null in a group. */
    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    /** The message's place in its room's log; 0 until the server has it. */
    public long getSeq() {
        return seq;
    }

    /** The server's JSON about the message (the app's CloudCustomBean); may be empty. */
    public String getCloudCustomData() {
        return cloudCustomData;
    }

    public boolean isSelf() {
        return self;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }
}
