/*
 * Holds one popular-search entry as an icon, a name, a qurl and an integer type, all mutable
 * through setters and all nullable except type.
 */
package com.xx.reader.virtualcharacter.ui.data;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class SearchPopularItem implements Serializable {

    @Nullable
    private String icon;

    @Nullable
    private String name;

    @Nullable
    private String qurl;
    /**
     * Defaults to 0 when never set; unlike the string fields, it is never null.
     */
    private int type = 0;

    @Nullable
    public final String getIcon() {
        return this.icon;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final String getQurl() {
        return this.qurl;
    }

    public final int getType() {
        return this.type;
    }

    public final void setIcon(@Nullable String icon) {
        this.icon = icon;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setQurl(@Nullable String qurl) {
        this.qurl = qurl;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
