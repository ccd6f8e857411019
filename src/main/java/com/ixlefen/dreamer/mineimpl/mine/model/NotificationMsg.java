/*
 * Describes one notification, with its text, icon, link, timestamp and type, and can also stand
 * for a group. aggregativeList holds further NotificationMsg items, so messages form a tree whose
 * depth nothing here limits. Every field is exposed only through a getter and may be null.
 */
package com.ixlefen.dreamer.mineimpl.mine.model;

import com.xx.reader.api.IgnoreProguard;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class NotificationMsg extends IgnoreProguard {

    /**
     * A Boolean rather than a boolean, so null is a third state; test it with Boolean.TRUE.equals
     * to avoid a NullPointerException from unboxing.
     */
    @Nullable
    private Boolean aggregative;

    /**
     * May be null or empty even when aggregative is true, because nothing here ties the two fields
     * together.
     */
    @Nullable
    private List<NotificationMsg> aggregativeList;

    @Nullable
    private String cbid;

    @Nullable
    private String content;

    @Nullable
    private Long createTime;

    @Nullable
    private String iconUrl;

    @Nullable
    private String messageId;

    @Nullable
    private String qurl;

    @Nullable
    private String title;

    @Nullable
    private Integer type;

    @Nullable
    public final Boolean getAggregative() {
        return aggregative;
    }

    @Nullable
    public final List<NotificationMsg> getAggregativeList() {
        return aggregativeList;
    }

    @Nullable
    public final String getCbid() {
        return cbid;
    }

    @Nullable
    public final String getContent() {
        return content;
    }

    @Nullable
    public final Long getCreateTime() {
        return createTime;
    }

    @Nullable
    public final String getIconUrl() {
        return iconUrl;
    }

    @Nullable
    public final String getMessageId() {
        return messageId;
    }

    @Nullable
    public final String getQurl() {
        return qurl;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }

    @Nullable
    public final Integer getType() {
        return type;
    }
}
