/*
 * Serializable holder of two image URLs and two text colors, one pair for day and one for dark
 * appearance. All are nullable strings, stored as given with no parsing or validation.
 */
package com.ixlefen.dreamer.propimpl.model;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class Preview implements Serializable {
    /**
     * No parsing happens here; a null or malformed color string passes through unchanged to
     * whoever reads it.
     */
    @Nullable
    private String darkTextColor;
    @Nullable
    private String darkUrl;
    @Nullable
    private String dayTextColor;
    @Nullable
    private String dayUrl;

    @Nullable
    public final String getDarkTextColor() {
        return this.darkTextColor;
    }

    @Nullable
    public final String getDarkUrl() {
        return this.darkUrl;
    }

    @Nullable
    public final String getDayTextColor() {
        return this.dayTextColor;
    }

    @Nullable
    public final String getDayUrl() {
        return this.dayUrl;
    }

    public final void setDarkTextColor(@Nullable String darkTextColor) {
        this.darkTextColor = darkTextColor;
    }

    public final void setDarkUrl(@Nullable String darkUrl) {
        this.darkUrl = darkUrl;
    }

    public final void setDayTextColor(@Nullable String dayTextColor) {
        this.dayTextColor = dayTextColor;
    }

    public final void setDayUrl(@Nullable String dayUrl) {
        this.dayUrl = dayUrl;
    }
}
