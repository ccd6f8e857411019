/*
 * Serializable pair of nullable strings, a title and a text, each read and written through plain
 * getters and setters with no checks. GoodDetailModel holds one in its confirmDialog field.
 */
package com.ixlefen.dreamer.propimpl.model;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class ConfirmDialog implements Serializable {
    @Nullable
    private String text;
    @Nullable
    private String title;

    @Nullable
    public final String getText() {
        return this.text;
    }

    @Nullable
    public final String getTitle() {
        return this.title;
    }

    public final void setText(@Nullable String text) {
        this.text = text;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }
}
