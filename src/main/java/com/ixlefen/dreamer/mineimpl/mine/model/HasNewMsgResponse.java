/*
 * Holds the result type of fetchHasNewMessages in MineInterface: a yes/no flag plus separate
 * counts for likes, notices and replies, each read and written through plain accessors.
 */
package com.ixlefen.dreamer.mineimpl.mine.model;

import com.xx.reader.api.IgnoreProguard;

public class HasNewMsgResponse extends IgnoreProguard {
    /**
     * Set independently of the three counts; no code here derives the flag from them or the counts
     * from it.
     */
    private boolean hasNew;
    private int likeCount;

    public int getLikeCount() {
        return likeCount;
    }

    public int getNoticeCount() {
        return noticeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    private int noticeCount;
    private int replyCount;


    public boolean isHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }
}
