/*
 * Holds one text entry and a nullable selection flag. Because selected is a Boolean, null is
 * distinct from false, and unboxing a null throws NullPointerException.
 */
package com.xx.reader.virtualcharacter.bean;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class WithHistoryBean implements Serializable {
    @Nullable
    private String msg;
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
