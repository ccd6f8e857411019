/*
 * Extends Character with one nullable highLight string, read and written through its getter and
 * setter; every other field comes from the parent class.
 */
package com.xx.reader.virtualcharacter.ui.data;

import org.jetbrains.annotations.Nullable;

public final class SearchCharacter extends com.xx.reader.api.bean.Character {

    @Nullable
    private String highLight;

    @Nullable
    public final String getHighLight() {
        return this.highLight;
    }

    public final void setHighLight(@Nullable String highLight) {
        this.highLight = highLight;
    }
}
