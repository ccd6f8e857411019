/*
 * Defines three gender choices, each paired with a fixed Chinese label that getValue returns.
 * getEntries returns the single EnumEntries list that Kotlin's enumEntries builds once from
 * values() when the enum loads.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Gender {
    GENDERLESS("无性别"),
    MALE("男"),
    FEMALE("女");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private final String value;

    Gender(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<Gender> getEntries() {
        return $ENTRIES;
    }
}
