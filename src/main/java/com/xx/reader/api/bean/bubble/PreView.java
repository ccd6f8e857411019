/*
 * Mutable serializable set of six nullable strings in paired day and dark forms: a text color and
 * a URL for each mode, plus a logo URL and its dark counterpart. Nothing here chooses between the
 * pairs; callers read the getter for the mode they need, and every field stays null until its
 * setter runs.
 */
package com.xx.reader.api.bean.bubble;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class PreView implements Serializable {
    @Nullable
    private String darkTextColor;
    @Nullable
    private String darkUrl;
    @Nullable
    private String dayTextColor;
    @Nullable
    private String dayUrl;
    @Nullable
    private String logoUrl;
    @Nullable
    private String logoUrlDark;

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

    @Nullable
    public final String getLogoUrl() {
        return this.logoUrl;
    }

    @Nullable
    public final String getLogoUrlDark() {
        return this.logoUrlDark;
    }

    /**
     * Setters store the value without checking its format, so a malformed color or URL string is
     * kept as is.
     */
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

    public final void setLogoUrl(@Nullable String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public final void setLogoUrlDark(@Nullable String logoUrlDark) {
        this.logoUrlDark = logoUrlDark;
    }
}
