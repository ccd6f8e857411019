/*
 * Holds one comment: its content and times, like and reply counts, links to other comments by id,
 * the writer, and viewer-facing flags, each behind a direct accessor with no checks. Reference
 * fields start null, numbers start at 0 and booleans start false.
 */
package com.ixlefen.dreamer.ugc.api.data;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class UGCComment implements Serializable {
    private int auditStatus;
    /**
     * author and host are separate booleans read through getAuthor and getHost, and neither is
     * derived from user.
     */
    private boolean author;
    @Nullable
    private String content;
    /**
     * A long here, while DreamDetail and StoryDetail keep createTime as a String, so moving a time
     * between them needs a conversion.
     */
    private long createTime;
    private boolean host;
    @Nullable
    private String ipInfo;
    private int likeCount;
    @Nullable
    private String parentUgcId;
    /**
     * A stored count only. It is not computed from any list of replies and changes only through
     * setReplyCount.
     */
    private int replyCount;
    @Nullable
    private String reportUrl;
    @Nullable
    private String rootUgcId;
    /**
     * A boolean, while StoryDetail keeps selfLike as an int. likeCount is likewise an int here but
     * a long in both detail classes.
     */
    private boolean selfLike;
    @Nullable
    private String ugcId;
    @Nullable
    private UGCUser user;

    public final int getAuditStatus() {
        return this.auditStatus;
    }

    public final boolean getHost() {
        return this.host;
    }

    public final boolean getAuthor() {
        return this.author;
    }

    @Nullable
    public final String getContent() {
        return this.content;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    @Nullable
    public final String getIpInfo() {
        return this.ipInfo;
    }

    public final boolean getSelfLike() {
        return this.selfLike;
    }

    public final int getLikeCount() {
        return this.likeCount;
    }

    @Nullable
    public final String getParentUgcId() {
        return this.parentUgcId;
    }

    public final int getReplyCount() {
        return this.replyCount;
    }

    @Nullable
    public final String getReportUrl() {
        return this.reportUrl;
    }

    @Nullable
    public final String getRootUgcId() {
        return this.rootUgcId;
    }

    @Nullable
    public final String getUgcId() {
        return this.ugcId;
    }

    @Nullable
    public final UGCUser getUser() {
        return this.user;
    }

    public final void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public final void setAuthor(boolean author) {
        this.author = author;
    }

    public final void setContent(@Nullable String content) {
        this.content = content;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setHost(boolean host) {
        this.host = host;
    }

    public final void setIpInfo(@Nullable String ipInfo) {
        this.ipInfo = ipInfo;
    }

    public final void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public final void setParentUgcId(@Nullable String parentUgcId) {
        this.parentUgcId = parentUgcId;
    }

    public final void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public final void setReportUrl(@Nullable String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public final void setRootUgcId(@Nullable String rootUgcId) {
        this.rootUgcId = rootUgcId;
    }

    public final void setSelfLike(boolean selfLike) {
        this.selfLike = selfLike;
    }

    public final void setUgcId(@Nullable String ugcId) {
        this.ugcId = ugcId;
    }

    public final void setUser(@Nullable UGCUser user) {
        this.user = user;
    }
}
