/*
 * Carries a response envelope: a numeric code, a message string and a Data holding the
 * notification list, each of which may be null.
 */
package com.ixlefen.dreamer.mineimpl.mine.model;

import com.xx.reader.api.IgnoreProguard;

import org.jetbrains.annotations.Nullable;

public final class NotificationBean extends IgnoreProguard {

    /**
     * Boxed, so an absent code stays null instead of becoming 0; unbox it or compare it only after
     * a null check.
     */
    @Nullable
    private Integer code;

    @Nullable
    private Data data;

    @Nullable
    private String msg;

    @Nullable
    public final Integer getCode() {
        return code;
    }

    @Nullable
    public final Data getData() {
        return data;
    }

    @Nullable
    public final String getMsg() {
        return msg;
    }

    public final void setCode(@Nullable Integer code) {
        this.code = code;
    }

    public final void setMsg(@Nullable String msg) {
        this.msg = msg;
    }
}
