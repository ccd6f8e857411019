/*
 * Holds one page of comment data: the comment list, a total count and whether more pages follow.
 * The three setters are independent, so total is not tied to the list size, and commentList may be
 * null even when total is positive.
 */
package com.ixlefen.dreamer.ugc.api.data;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * @Describe 评论列表
 */
public final class UGCCommentList implements Serializable {

    private int total;

    private boolean hasNext;

    @Nullable
    private List<UGCComment> commentList;

    @Nullable
    public final List<UGCComment> getCommentList() {
        return this.commentList;
    }

    public final boolean getHasNext() {
        return this.hasNext;
    }

    public final int getTotal() {
        return this.total;
    }

    public final void setCommentList(@Nullable List<UGCComment> commentList) {
        this.commentList = commentList;
    }

    public final void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public final void setTotal(int total) {
        this.total = total;
    }


}
