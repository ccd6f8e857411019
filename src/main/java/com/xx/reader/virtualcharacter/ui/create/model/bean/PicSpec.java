/*
 * Defines three picture-spec levels tied to the integer codes 0, 1 and 2, which getValue reads
 * back. getEntries returns one shared EnumEntries list built from values() at class load, in
 * declaration order.
 */
package com.xx.reader.virtualcharacter.ui.create.model.bean;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum PicSpec {
    NONE(0),
    COMMON(1),
    HD(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int value;

    PicSpec(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    @NotNull
    public static EnumEntries<PicSpec> getEntries() {
        return $ENTRIES;
    }
}
