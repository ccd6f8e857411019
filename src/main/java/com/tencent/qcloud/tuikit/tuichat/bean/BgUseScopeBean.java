/*
 * Serializable holder for a message string and a selection flag, both nullable.
 */
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class BgUseScopeBean implements Serializable {

    @Nullable
    private String msg;

    /**
     * A boxed Boolean, so null (never set) differs from false; unboxing a null value throws
     * NullPointerException.
     */
    @Nullable
    private Boolean selected;

    @Nullable
    public final String getMsg() {
        return this.msg;
    }

    @Nullable
    public final Boolean getSelected() {
        return this.selected;
    }

    public final void setMsg(@Nullable String msg) {
        this.msg = msg;
    }

    public final void setSelected(@Nullable Boolean selected) {
        this.selected = selected;
    }
}
