/*
 * Holds one chat message: its text, send time, and the sender's names, ids and avatars, each field
 * behind a direct getter and setter with no validation. Every text field starts null and the
 * sender type starts at 1. DreamDetail keeps a list of these as its chat.
 */
package com.ixlefen.dreamer.ugc.api.data;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class ChatModel implements Serializable {
    @Nullable
    private String avatar;
    /**
     * Kept as a String; nothing here parses it or checks its format.
     */
    @Nullable
    private String msgSendTime;
    @Nullable
    private String passAvatar;
    @Nullable
    private String passVestName;
    /**
     * Starts at 1 rather than 0, so a message built with new ChatModel() that is never given a
     * type reports 1, unlike the text fields, which start null.
     */
    private int senderType = 1;
    @Nullable
    private String senderUserId;
    @Nullable
    private String senderUserName;
    @Nullable
    private String text;
    /**
     * vestName and passVestName, like avatar and passAvatar, are independent fields. No method
     * copies one to the other, so each must be set on its own.
     */
    @Nullable
    private String vestName;

    @Nullable
    public final String getAvatar() {
        return this.avatar;
    }

    @Nullable
    public final String getMsgSendTime() {
        return this.msgSendTime;
    }

    @Nullable
    public final String getPassAvatar() {
        return this.passAvatar;
    }

    @Nullable
    public final String getPassVestName() {
        return this.passVestName;
    }

    public final int getSenderType() {
        return this.senderType;
    }

    @Nullable
    public final String getSenderUserId() {
        return this.senderUserId;
    }

    @Nullable
    public final String getSenderUserName() {
        return this.senderUserName;
    }

    @Nullable
    public final String getText() {
        return this.text;
    }

    @Nullable
    public final String getVestName() {
        return this.vestName;
    }

    public final void setAvatar(@Nullable String avatar) {
        this.avatar = avatar;
    }

    public final void setMsgSendTime(@Nullable String msgSendTime) {
        this.msgSendTime = msgSendTime;
    }

    public final void setPassAvatar(@Nullable String passAvatar) {
        this.passAvatar = passAvatar;
    }

    public final void setPassVestName(@Nullable String passVestName) {
        this.passVestName = passVestName;
    }

    public final void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public final void setSenderUserId(@Nullable String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public final void setSenderUserName(@Nullable String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public final void setText(@Nullable String text) {
        this.text = text;
    }

    public final void setVestName(@Nullable String vestName) {
        this.vestName = vestName;
    }
}
