/*
 * Describes one settings row by its type, title, sort order, checked state and an int value. All
 * of these are fixed at construction because there are no setters. The shorter constructors fill
 * in defaults and chain down to the longest one.
 */
package com.ixlefen.dreamer.mineimpl.mine.model;

public class SettingInfo {
    /**
     * This initializer is always overwritten, because every constructor ends in the last one,
     * which assigns value.
     */
    private int value = 0;
    private String title;
    private int type;
    private boolean checked;
    private int sortOrder;

    public int getSortOrder() {
        return sortOrder;
    }

    public int getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public SettingInfo(int type) {
        // Example: new SettingInfo(5) yields title null, sortOrder -1, value -1 and checked false.
        this(type, null, -1, -1);
    }

    public SettingInfo(int type, String title, int sortOrder, int value) {
        this(type, title, sortOrder, false, value);
    }

    public SettingInfo(int type, String title, int sortOrder, boolean checked, int value) {
        this(type, title, sortOrder, checked, null, false, value);
    }

    // options and optionFlag are accepted but not stored
    public SettingInfo(int type, String title, int sortOrder, boolean checked, String[] options, boolean optionFlag, int value) {
        this.type = type;
        this.sortOrder = sortOrder;
        this.title = title;
        this.checked = checked;
        this.value = value;
    }
}
