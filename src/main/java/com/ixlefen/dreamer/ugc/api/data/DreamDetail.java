/*
 * Holds one memory's detail: titles, names, share and visibility settings, counts, flags, and
 * lists of CharacterModel, ChatModel and UGCComment, each behind a direct accessor. Three methods
 * derive answers from stored fields instead of keeping extra state: one scans characterList, one
 * tests chatType and one tests auditStatus. Each answer therefore follows the latest setter call.
 * Int fields start at 0 except allowShare, which starts at 1. The lists are returned as the same
 * instances they were set with, so edits made through a getter change this object.
 */
package com.ixlefen.dreamer.ugc.api.data;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class DreamDetail implements Serializable {
    /**
     * Starts at 1, while every other int field here starts at 0, so a fresh object reads 1 until
     * setAllowShare changes it.
     */
    private int allowShare = 1;
    /**
     * isInAudit reads this field. Since 0 is both the default and the value it tests for, a detail
     * whose status is never set reports as in audit.
     */
    private int auditStatus;
    @Nullable
    private String avatar;
    @Nullable
    private String characterId;
    @Nullable
    private List<CharacterModel> characterList;
    @Nullable
    private String characterName;
    private int characterVisibleType;
    @Nullable
    private List<ChatModel> chatList;
    /**
     * isGroupChat is true only for 1; the default 0 and any other number, such as 2, give false.
     */
    private int chatType;
    private int commentCount;
    @Nullable
    private List<UGCComment> commentList;
    @Nullable
    private String createTime;
    private boolean createYourself;
    private boolean hideShare;
    /**
     * Read through isTop() and written through setTop(int). Both pass the int through unchanged,
     * so any value, not just 0 and 1, can be stored.
     */
    private int isTop;
    /**
     * A long, while commentCount is an int, so code that copies one into the other must widen or
     * narrow the value.
     */
    private long likeCount;
    private boolean likeFlag;
    private boolean loginCheck;
    @Nullable
    private String memoryId;
    @Nullable
    private String notAllowShareReason;
    /**
     * allowShare, publicSwitch and notAllowShareReason are independent fields. No method keeps
     * them consistent with each other or with visibleType.
     */
    private boolean publicSwitch;
    @Nullable
    private String qurl;
    @Nullable
    private String reportUrl;
    @Nullable
    private String shareUrl;
    @Nullable
    private String title;
    @Nullable
    private String ugcId;
    @Nullable
    private String userName;
    private int visibleType;

    /**
     * A stored boolean set directly. hasSelfCreatedCharacter neither reads nor updates it, so the
     * two can disagree.
     */
    public final boolean getCreateYourself() {
        return this.createYourself;
    }

    public final boolean getHideShare() {
        return this.hideShare;
    }

    public final boolean getLoginCheck() {
        return this.loginCheck;
    }

    public final boolean getPublicSwitch() {
        return this.publicSwitch;
    }

    public final int getVisibleType() {
        return this.visibleType;
    }

    public final int getCharacterVisibleType() {
        return this.characterVisibleType;
    }

    public final int getAllowShare() {
        return this.allowShare;
    }

    public final int getAuditStatus() {
        return this.auditStatus;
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
    public final List<CharacterModel> getCharacterList() {
        return this.characterList;
    }

    @Nullable
    public final String getCharacterName() {
        return this.characterName;
    }

    @Nullable
    public final List<ChatModel> getChatList() {
        return this.chatList;
    }

    public final int getChatType() {
        return this.chatType;
    }

    public final int getCommentCount() {
        return this.commentCount;
    }

    @Nullable
    public final List<UGCComment> getCommentList() {
        return this.commentList;
    }

    @Nullable
    public final String getCreateTime() {
        return this.createTime;
    }

    public final long getLikeCount() {
        return this.likeCount;
    }

    public final boolean getLikeFlag() {
        return this.likeFlag;
    }

    @Nullable
    public final String getMemoryId() {
        return this.memoryId;
    }

    @Nullable
    public final String getNotAllowShareReason() {
        return this.notAllowShareReason;
    }

    @Nullable
    public final String getQurl() {
        return this.qurl;
    }

    @Nullable
    public final String getReportUrl() {
        return this.reportUrl;
    }

    @Nullable
    public final String getShareUrl() {
        return this.shareUrl;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final int isTop() {
        return this.isTop;
    }

    @Nullable
    public final String getUgcId() {
        return this.ugcId;
    }

    @Nullable
    public final String getUserName() {
        return this.userName;
    }

    /** True if any character in the list was created by the user. */
    public final boolean hasSelfCreatedCharacter() {
        // A null characterList skips the loop and returns false, and an empty one does the same.
        Iterable iterable = this.characterList;
        Object selfCreated = null;
        if (iterable != null) {
            Iterator it = iterable.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                // Each element is cast to CharacterModel. The loop ends at the first match, so
                // with flags [0, 1, 1] it stops after the second element and never reads the
                // third.
                Object next = it.next();
                // Only the exact value 1 counts. 0, 2 and -1 all leave selfCreated null.
                if (((CharacterModel) next).getCharacterCreateYourSelf() == 1) {
                    selfCreated = next;
                    break;
                }
            }
        }
        // The matched element only marks that a match was found; callers get a boolean, not the
        // character.
        return selfCreated != null;
    }

    public final void setAllowShare(int allowShare) {
        this.allowShare = allowShare;
    }

    public final void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public final void setAvatar(@Nullable String avatar) {
        this.avatar = avatar;
    }

    public final void setCharacterId(@Nullable String characterId) {
        this.characterId = characterId;
    }

    public final void setCharacterList(@Nullable List<CharacterModel> characterList) {
        this.characterList = characterList;
    }

    public final void setCharacterName(@Nullable String characterName) {
        this.characterName = characterName;
    }

    public final void setCharacterVisibleType(int characterVisibleType) {
        this.characterVisibleType = characterVisibleType;
    }

    public final void setChatList(@Nullable List<ChatModel> chatList) {
        this.chatList = chatList;
    }

    public final void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public final boolean isGroupChat() {
        return this.chatType == 1;
    }

    public final void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public final void setCommentList(@Nullable List<UGCComment> commentList) {
        this.commentList = commentList;
    }

    public final void setCreateTime(@Nullable String createTime) {
        this.createTime = createTime;
    }

    public final void setCreateYourself(boolean createYourself) {
        this.createYourself = createYourself;
    }

    public final void setHideShare(boolean hideShare) {
        this.hideShare = hideShare;
    }

    public final void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public final void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
    }

    public final void setLoginCheck(boolean loginCheck) {
        this.loginCheck = loginCheck;
    }

    public final void setMemoryId(@Nullable String memoryId) {
        this.memoryId = memoryId;
    }

    public final void setNotAllowShareReason(@Nullable String notAllowShareReason) {
        this.notAllowShareReason = notAllowShareReason;
    }

    public final void setPublicSwitch(boolean publicSwitch) {
        this.publicSwitch = publicSwitch;
    }

    public final void setQurl(@Nullable String qurl) {
        this.qurl = qurl;
    }

    public final void setReportUrl(@Nullable String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public final void setShareUrl(@Nullable String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }

    public final void setTop(int isTop) {
        this.isTop = isTop;
    }

    public final void setUgcId(@Nullable String ugcId) {
        this.ugcId = ugcId;
    }

    public final void setUserName(@Nullable String userName) {
        this.userName = userName;
    }

    public final void setVisibleType(int visibleType) {
        this.visibleType = visibleType;
    }

    public final boolean isInAudit() {
        return this.auditStatus == 0;
    }
}
