/*
 * Keeps process-wide creation state in static fields reached through one shared instance: a
 * registry of string keys marked true and a maximum count limited to 0 to 100, default 50. reset
 * clears the registry and restores the count to 50.
 */
package com.xx.reader.virtualcharacter.ui.create;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 虚拟角色创建管理类
 */
public final class VCCreateManager {

    @NotNull
    public static final VCCreateManager instance = new VCCreateManager();
    private static int maxCount = 50;                           // 取值范围 0~100，默认 50
    @NotNull
    private static HashMap<String, Boolean> flags = new HashMap<>();        // 创建标识注册表

    private VCCreateManager() {
    }

    public final int getMaxCount() {
        return maxCount;
    }

    // 是否有注册记录
    public final boolean hasFlags() {
        return !flags.isEmpty();
    }

    // 指定 key 是否已标记
    public final boolean isFlagged(@Nullable String key) {
        // HashMap.get accepts null, so a null or never-added key reads as false.
        Boolean ret = flags.get(key);
        return ret != null ? ret : false;
    }

    public final void reset() {
        flags.clear();
        this.setMaxCount(50);
    }

    public final void setMaxCount(int count) {
        // Values outside 0 to 100 are ignored, so setMaxCount(101) or setMaxCount(-1) leaves the
        // old value in place.
        Integer tempCount = count >= 0 && count < 101 ? Integer.valueOf(count) : null;
        if (tempCount != null) {
            tempCount.intValue();
            maxCount = count;
        }

    }

    public final void addFlag(@Nullable String key) {
        if (key == null) {
            return;
        }
        flags.put(key, true);

    }
}
