/*
 * Defines two visibility choices, private and public, each tied to a Chinese label that getValue
 * returns. getEntries returns one EnumEntries list that enumEntries builds from values() when the
 * enum loads.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum VisibleType {
    PRIVATE("私密"),
    PUBLIC("公开");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String value;

    VisibleType(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<VisibleType> getEntries() {
        return $ENTRIES;
    }
}
