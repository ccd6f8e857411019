/*
 * Holds a chat background's type code plus two image URLs, one for normal and one for dark
 * display. All three are nullable and freely set, with no defaults or checks.
 */
package com.xx.reader.virtualcharacter.bean;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class ChatBackground implements Serializable {
    /**
     * Serializable fields are matched by name, so renaming this field changes its serialized form
     * and breaks reading instances written under the current name.
     */
    @Nullable
    private Integer backgroudType;

    @Nullable
    private String backgroundDarkUrl;

    @Nullable
    private String backgroundUrl;


    @Nullable
    public final Integer getBackgroudType() {
        return this.backgroudType;
    }

    @Nullable
    public final String getBackgroundDarkUrl() {
        return this.backgroundDarkUrl;
    }

    @Nullable
    public final String getBackgroundUrl() {
        return this.backgroundUrl;
    }

    public final void setBackgroudType(@Nullable Integer backgroudType) {
        this.backgroudType = backgroudType;
    }

    public final void setBackgroundDarkUrl(@Nullable String backgroundDarkUrl) {
        this.backgroundDarkUrl = backgroundDarkUrl;
    }

    public final void setBackgroundUrl(@Nullable String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }
}
