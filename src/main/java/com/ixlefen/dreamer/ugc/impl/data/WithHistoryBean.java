/*
 * Pairs an optional message with an optional selected flag.
 */
package com.ixlefen.dreamer.ugc.impl.data;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class WithHistoryBean implements Serializable {

    @Nullable
    private String msg;

    /**
     * A boxed Boolean, so selected has three states: true, false, and null when it was never set.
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
