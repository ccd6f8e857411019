/*
 * Names six text kinds and gives each a fixed integer code from 1 to 6 in declaration order,
 * exposed by getValue; no constant uses 0. getEntries returns a single EnumEntries list built once
 * from values().
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TextType {
    IDENTITY(1),
    OTHER_SETTING(2),
    IMAGE_DESC(3),
    PROLOGUE(4),
    DEFAULT_HINT(5),
    IMAGE_STYLE(6);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    TextType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<TextType> getEntries() {
        return $ENTRIES;
    }
}
