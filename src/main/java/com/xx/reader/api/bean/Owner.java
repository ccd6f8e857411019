/*
 * Mutable serializable record of four nullable strings, read and written through plain getters and
 * setters with no validation or derived values.
 */
package com.xx.reader.api.bean;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class Owner implements Serializable {
    @Nullable
    private String guid;
    @Nullable
    private String userAvatar;
    @Nullable
    private String userName;
    @Nullable
    private String userQurl;

    @Nullable
    public final String getGuid() {
        return this.guid;
    }

    @Nullable
    public final String getUserAvatar() {
        return this.userAvatar;
    }

    @Nullable
    public final String getUserName() {
        return this.userName;
    }

    @Nullable
    public final String getUserQurl() {
        return this.userQurl;
    }

    /**
     * Each setter stores the reference as given; null and empty strings are kept unchanged, so
     * callers must check every getter's result before use.
     */
    public final void setGuid(@Nullable String guid) {
        this.guid = guid;
    }

    public final void setUserAvatar(@Nullable String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public final void setUserName(@Nullable String userName) {
        this.userName = userName;
    }

    public final void setUserQurl(@Nullable String userQurl) {
        this.userQurl = userQurl;
    }
}
