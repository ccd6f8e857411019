/*
 * Describes a UGC user by a numeric guid plus optional avatar, nickname and qurl strings, and is
 * serializable so it can travel with other UGC data.
 */
package com.ixlefen.dreamer.ugc.api.data;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * @Describe UGC用户信息
 */
public final class UGCUser implements Serializable {

    @Nullable
    private String avatar;

    /**
     * A primitive long, so guid reads 0 until setGuid assigns it; it is never null, unlike the
     * string fields.
     */
    private long guid;

    @Nullable
    private String nickname;

    @Nullable
    private String qurl;

    @Nullable
    public final String getAvatar() {
        return this.avatar;
    }

    public final long getGuid() {
        return this.guid;
    }

    @Nullable
    public final String getNickname() {
        return this.nickname;
    }

    @Nullable
    public final String getQurl() {
        return this.qurl;
    }

    public final void setAvatar(@Nullable String avatar) {
        this.avatar = avatar;
    }

    public final void setGuid(long guid) {
        this.guid = guid;
    }

    public final void setNickname(@Nullable String nickname) {
        this.nickname = nickname;
    }

}
