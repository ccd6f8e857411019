/*
 * Enumerates the four main tabs, each bound to a fixed string key such as MINE to "my"; getEntries
 * returns the EnumEntries list built once from values() when the enum loads.
 */
package com.xx.reader.api.bean.main;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum MainTab {
    HOME("first"),
    CHAT("chat"),
    FEED("feed"),
    MINE("my");

    private static final EnumEntries<MainTab> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    private final String key;

    MainTab(String tag) {
        this.key = tag;
    }

    @NotNull
    public final String getKey() {
        return key;
    }

    @NotNull
    public static EnumEntries<MainTab> getEntries() {
        return ENTRIES;
    }
}
