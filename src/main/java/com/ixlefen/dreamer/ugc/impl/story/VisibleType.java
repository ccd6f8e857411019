/*
 * Enumerates the two visibility choices, each carrying a fixed display label read through
 * getValue, with getEntries returning the entry list built once from values().
 */
package com.ixlefen.dreamer.ugc.impl.story;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum VisibleType {
    PRIVATE("私密"),
    PUBLIC("公开");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String value;

    VisibleType(String res) {
        this.value = res;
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
