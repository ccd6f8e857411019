/*
 * Carries the details of one memory: the character it involves, author and creation data,
 * visibility, audit and like state, a link, and its transcript as a list of nested Chat entries.
 * Both the outer bean and Chat are filled through all-argument constructors and can then be
 * changed field by field through setters. Nothing is validated or defaulted. Getters return the
 * stored references, so editing a returned chatList edits this bean. Instances reach callers
 * through IMemoryDetailCallback.onSuccess, where the bean itself may also be null.
 */
package com.xx.reader.virtualcharacter.bean;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * description：对话详情实体，注意：字段可能存在null
 */
public final class MemoryDetailBean implements Serializable {
    /**
     * Integer rather than int, so an absent value stays null. Writing if (allowShare == 1) unboxes
     * it and throws NullPointerException when the value is null.
     */
    @Nullable
    private Integer allowShare;

    @Nullable
    private String avatar;

    /**
     * Kept as a String, while IVirtualCharacterApi takes characterId as a Long. Converting with
     * Long.parseLong throws NumberFormatException on null or non-numeric text.
     */
    @Nullable
    private String characterId;
    @Nullable
    private String characterName;
    @Nullable
    private Integer characterVisibleType;
    /**
     * Elements are the nested Chat type, which has to stay Serializable. Otherwise serializing
     * this bean with a non-empty chatList fails with NotSerializableException.
     */
    @Nullable
    private List<Chat> chatList;
    /**
     * Kept as raw text; this class neither parses nor checks its format.
     */
    @Nullable
    private String createTime;
    /**
     * createYourself, likeFlag and loginCheck are Boolean wrappers with three states. Test them
     * with Boolean.TRUE.equals(...), since unboxing a null throws.
     */
    @Nullable
    private Boolean createYourself;
    @Nullable
    private Integer finalAuditStatus;
    /**
     * A null likeCount is not zero: likeCount + 1 on null throws NullPointerException, so treat
     * null separately before displaying or incrementing.
     */
    @Nullable
    private Integer likeCount;

    @Nullable
    private Boolean likeFlag;

    @Nullable
    private Boolean loginCheck;
    @Nullable
    private String qurl;
    @Nullable
    private String title;
    @Nullable
    private String userName;
    /**
     * visibleType, characterVisibleType, finalAuditStatus and allowShare hold codes whose values
     * this class does not define. Compare two of them with equals, because == between Integer
     * objects matches by value only inside the boxing cache range of -128 to 127.
     */
    @Nullable
    private Integer visibleType;

    /**
     * Parameters follow field declaration order. qurl, title and userName are three adjacent
     * Strings, and likeFlag and loginCheck are two adjacent Booleans, so a swap still compiles.
     * chatList is stored as given, not copied.
     */
    public MemoryDetailBean(@Nullable Integer allowShare, @Nullable String avatar, @Nullable String characterId, @Nullable String characterName, @Nullable Integer characterVisibleType, @Nullable List<Chat> chatList, @Nullable String createTime, @Nullable Boolean createYourself, @Nullable Integer finalAuditStatus, @Nullable Integer likeCount, @Nullable Boolean likeFlag, @Nullable Boolean loginCheck, @Nullable String qurl, @Nullable String title, @Nullable String userName, @Nullable Integer visibleType) {
        this.allowShare = allowShare;
        this.avatar = avatar;
        this.characterId = characterId;
        this.characterName = characterName;
        this.characterVisibleType = characterVisibleType;
        this.chatList = chatList;
        this.createTime = createTime;
        this.createYourself = createYourself;
        this.finalAuditStatus = finalAuditStatus;
        this.likeCount = likeCount;
        this.likeFlag = likeFlag;
        this.loginCheck = loginCheck;
        this.qurl = qurl;
        this.title = title;
        this.userName = userName;
        this.visibleType = visibleType;
    }


    @Nullable
    public final Integer getAllowShare() {
        return this.allowShare;
    }

    @Nullable
    public final String getAvatar() {
        return this.avatar;
    }

    @Nullable
    public final String getCharacterId() {
        return this.characterId;
    }

    @Nullable
    public final String getCharacterName() {
        return this.characterName;
    }

    @Nullable
    public final Integer getCharacterVisibleType() {
        return this.characterVisibleType;
    }

    /**
     * Returns the stored list itself, so a caller that sorts or removes entries changes this
     * bean's transcript; a null list passes through unchanged.
     */
    @Nullable
    public final List<Chat> getChatList() {
        return this.chatList;
    }

    @Nullable
    public final String getCreateTime() {
        return this.createTime;
    }

    @Nullable
    public final Boolean getCreateYourself() {
        return this.createYourself;
    }

    @Nullable
    public final Integer getFinalAuditStatus() {
        return this.finalAuditStatus;
    }

    @Nullable
    public final Integer getLikeCount() {
        return this.likeCount;
    }

    @Nullable
    public final Boolean getLikeFlag() {
        return this.likeFlag;
    }

    @Nullable
    public final Boolean getLoginCheck() {
        return this.loginCheck;
    }

    @Nullable
    public final String getQurl() {
        return this.qurl;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final String getUserName() {
        return this.userName;
    }

    @Nullable
    public final Integer getVisibleType() {
        return this.visibleType;
    }

    public final void setAllowShare(@Nullable Integer allowShare) {
        this.allowShare = allowShare;
    }

    public final void setAvatar(@Nullable String avatar) {
        this.avatar = avatar;
    }

    public final void setCharacterId(@Nullable String characterId) {
        this.characterId = characterId;
    }

    public final void setCharacterName(@Nullable String characterName) {
        this.characterName = characterName;
    }

    public final void setCharacterVisibleType(@Nullable Integer characterVisibleType) {
        this.characterVisibleType = characterVisibleType;
    }

    /**
     * Replaces the reference only; the previous list object is left untouched.
     */
    public final void setChatList(@Nullable List<MemoryDetailBean.Chat> chatList) {
        this.chatList = chatList;
    }

    public final void setCreateTime(@Nullable String createTime) {
        this.createTime = createTime;
    }

    public final void setCreateYourself(@Nullable Boolean createYourself) {
        this.createYourself = createYourself;
    }

    public final void setFinalAuditStatus(@Nullable Integer finalAuditStatus) {
        this.finalAuditStatus = finalAuditStatus;
    }

    public final void setLikeCount(@Nullable Integer likeCount) {
        this.likeCount = likeCount;
    }

    public final void setLikeFlag(@Nullable Boolean likeFlag) {
        this.likeFlag = likeFlag;
    }

    public final void setLoginCheck(@Nullable Boolean loginCheck) {
        this.loginCheck = loginCheck;
    }

    public final void setQurl(@Nullable String qurl) {
        this.qurl = qurl;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setUserName(@Nullable String userName) {
        this.userName = userName;
    }

    public final void setVisibleType(@Nullable Integer visibleType) {
        this.visibleType = visibleType;
    }


    /**
     * One transcript message. Besides avatar and senderUserName it stores vestName, passVestName
     * and passAvatar independently, and nothing in this class picks among them.
     */
    public static final class Chat implements Serializable {
        @Nullable
        private String avatar;
        @Nullable
        private String msgSendTime;
        /**
         * A nullable code, subject to the same null-unboxing and Integer comparison rules as the
         * outer bean's coded fields.
         */
        @Nullable
        private Integer senderType;
        @Nullable
        private String senderUserId;
        @Nullable
        private String senderUserName;
        @Nullable
        private String text;
        @Nullable
        private String vestName;
        @Nullable
        private String passVestName;
        @Nullable
        private String passAvatar;

        /**
         * The last six parameters, senderUserId through passAvatar, are all Strings, so only their
         * position tells them apart. vestName comes before passVestName, and passAvatar is last,
         * unlike the alphabetical order of the getters below.
         */
        public Chat(@Nullable String avatar, @Nullable String msgSendTime, @Nullable Integer senderType,
                    @Nullable String senderUserId, @Nullable String senderUserName, @Nullable String text,
                    @Nullable String vestName, @Nullable String passVestName, @Nullable String passAvatar) {
            this.avatar = avatar;
            this.msgSendTime = msgSendTime;
            this.senderType = senderType;
            this.senderUserId = senderUserId;
            this.senderUserName = senderUserName;
            this.text = text;
            this.vestName = vestName;
            this.passVestName = passVestName;
            this.passAvatar = passAvatar;
        }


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

        @Nullable
        public final Integer getSenderType() {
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

        public final void setSenderType(@Nullable Integer senderType) {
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
}
