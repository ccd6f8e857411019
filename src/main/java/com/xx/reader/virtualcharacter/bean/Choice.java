package com.xx.reader.virtualcharacter.bean;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One entry of the word lists passed to changeWord, showChangeWordPanel and showChangeWordDialog. All fields may be
 * null, and a null selected is distinct from false.
 */
public final class Choice implements Serializable {
    @Nullable
    private String msg;
    @Nullable
    private Integer msgType;
    @Nullable
    private Boolean selected;

    @Nullable
    public final String getMsg() {
        return this.msg;
    }

    @Nullable
    public final Integer getMsgType() {
        return this.msgType;
    }

    @Nullable
    public final Boolean getSelected() {
        return this.selected;
    }

    public final void setMsg(@Nullable String msg) {
        this.msg = msg;
    }

    public final void setMsgType(@Nullable Integer msgType) {
        this.msgType = msgType;
    }

    public final void setSelected(@Nullable Boolean selected) {
        this.selected = selected;
    }

    /**
     * Prints every field, showing null for unset ones.
     */
    @Override
    @NotNull
    public String toString() {
        return "Choice(msg=" + this.msg + ", msgType=" + this.msgType + ", selected=" + this.selected + ')';
    }
}
