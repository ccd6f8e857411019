/*
 * Holds one story's detail: its text, owner and character data, counts, permission and status
 * flags, and a list of UGCComment, each behind a direct getter and setter with no checks or
 * derived values. Many flag-like fields, such as canEdit, canTop and isOwner, are ints that start
 * at 0, while specialSwitch is a boolean. Callers must therefore compare those ints against a
 * value rather than test them as true or false. Lists and nested objects are returned as the same
 * instances that were set.
 */
package com.ixlefen.dreamer.ugc.api.data;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class StoryDetail implements Serializable {
    /**
     * Unlike DreamDetail, this class has no isInAudit helper, so callers test this int themselves;
     * it starts at 0.
     */
    private int auditStatus;
    /**
     * Nothing in this class consults canEdit, canTop or canTopHisLayer, so every setter works
     * whatever their values are.
     */
    private int canEdit;
    private int canTop;
    private int canTopHisLayer;
    /**
     * characterIds and characterInfo are set separately, and nothing checks that the ids include
     * characterInfo's id. These ids are Long, while CharacterInfo holds its characterId as a
     * String.
     */
    @Nullable
    private List<Long> characterIds;
    @Nullable
    private CharacterInfo characterInfo;
    /**
     * commentCount and likeCount are longs here, while DreamDetail keeps its comment count as an
     * int.
     */
    private long commentCount;
    @Nullable
    private List<UGCComment> commentList;
    @Nullable
    private String content;
    @Nullable
    private String createTime;
    /**
     * isCharacterOwner, isOwner and isTop are read through isCharacterOwner(), isOwner() and
     * isTop() but written through setCharacterOwner, setOwner and setTop. A search for the field
     * name therefore misses the setters.
     */
    private int isCharacterOwner;
    private int isOwner;
    private int isTop;
    private long likeCount;
    @Nullable
    private String prologue;
    @Nullable
    private String qurl;
    @Nullable
    private String reportUrl;
    /**
     * An int here, while UGCComment keeps its own selfLike as a boolean.
     */
    private int selfLike;
    @Nullable
    private String specialContent;
    private boolean specialSwitch;
    /**
     * The numeric storyId sits beside the String ugcId. Nothing here derives one from the other,
     * so both must be set.
     */
    private long storyId;
    private int storyType;
    @Nullable
    private String title;
    @Nullable
    private String ugcId;
    private int usedCount;
    @Nullable
    private UGCUser userInfo;
    private int visibleType;

    public final long getCommentCount() {
        return this.commentCount;
    }

    public final int getCanTopHisLayer() {
        return this.canTopHisLayer;
    }

    public final boolean getSpecialSwitch() {
        return this.specialSwitch;
    }

    public final int getUsedCount() {
        return this.usedCount;
    }

    public final int getCanEdit() {
        return this.canEdit;
    }

    public final long getLikeCount() {
        return this.likeCount;
    }

    public final int getSelfLike() {
        return this.selfLike;
    }

    public final int getCanTop() {
        return this.canTop;
    }

    @Nullable
    public final List<Long> getCharacterIds() {
        return this.characterIds;
    }

    @Nullable
    public final CharacterInfo getCharacterInfo() {
        return this.characterInfo;
    }

    public final int getAuditStatus() {
        return this.auditStatus;
    }

    public final void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public final int isTop() {
        return this.isTop;
    }

    public final int isOwner() {
        return this.isOwner;
    }

    public final int isCharacterOwner() {
        return this.isCharacterOwner;
    }

    @Nullable
    public final String getContent() {
        return this.content;
    }

    @Nullable
    public final String getCreateTime() {
        return this.createTime;
    }

    @Nullable
    public final String getPrologue() {
        return this.prologue;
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
    public final String getSpecialContent() {
        return this.specialContent;
    }

    public final long getStoryId() {
        return this.storyId;
    }

    public final int getStoryType() {
        return this.storyType;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    @Nullable
    public final List<UGCComment> getCommentList() {
        return this.commentList;
    }

    @Nullable
    public final String getUgcId() {
        return this.ugcId;
    }

    @Nullable
    public final UGCUser getUserInfo() {
        return this.userInfo;
    }

    public final int getVisibleType() {
        return this.visibleType;
    }

    public final void setCanEdit(int canEdit) {
        this.canEdit = canEdit;
    }

    public final void setCanTop(int canTop) {
        this.canTop = canTop;
    }

    public final void setCanTopHisLayer(int canTopHisLayer) {
        this.canTopHisLayer = canTopHisLayer;
    }

    public final void setCharacterIds(@Nullable List<Long> characterIds) {
        this.characterIds = characterIds;
    }

    public final void setCharacterInfo(@Nullable CharacterInfo characterInfo) {
        this.characterInfo = characterInfo;
    }

    public final void setCharacterOwner(int isCharacterOwner) {
        this.isCharacterOwner = isCharacterOwner;
    }

    public final void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public final void setCommentList(@Nullable List<UGCComment> commentList) {
        this.commentList = commentList;
    }

    public final void setContent(@Nullable String content) {
        this.content = content;
    }

    public final void setCreateTime(@Nullable String createTime) {
        this.createTime = createTime;
    }

    public final void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public final void setOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public final void setPrologue(@Nullable String prologue) {
        this.prologue = prologue;
    }

    public final void setQurl(@Nullable String qurl) {
        this.qurl = qurl;
    }

    public final void setReportUrl(@Nullable String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public final void setSelfLike(int selfLike) {
        this.selfLike = selfLike;
    }

    public final void setSpecialContent(@Nullable String specialContent) {
        this.specialContent = specialContent;
    }

    public final void setSpecialSwitch(boolean specialSwitch) {
        this.specialSwitch = specialSwitch;
    }

    public final void setStoryId(long storyId) {
        this.storyId = storyId;
    }

    public final void setStoryType(int storyType) {
        this.storyType = storyType;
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

    public final void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }

    public final void setUserInfo(@Nullable UGCUser userInfo) {
        this.userInfo = userInfo;
    }

    public final void setVisibleType(int visibleType) {
        this.visibleType = visibleType;
    }
}
