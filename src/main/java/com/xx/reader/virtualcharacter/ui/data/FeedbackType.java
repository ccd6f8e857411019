/*
 * Names three feedback states, none, like and dislike, with the integer codes 0, 1 and 2 returned
 * by getValue. getEntries returns one EnumEntries list built from values() at class load.
 */
package com.xx.reader.virtualcharacter.ui.data;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FeedbackType {
    NONE(0),
    LIKE(1),
    DISLIKE(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    FeedbackType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<FeedbackType> getEntries() {
        return $ENTRIES;
    }
}
