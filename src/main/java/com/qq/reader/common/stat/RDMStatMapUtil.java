/*
 * Static helpers that build small stat maps. Each call returns a new HashMap with one "x2" entry,
 * so a caller can add keys without affecting other callers.
 */
package com.qq.reader.common.stat;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class RDMStatMapUtil {

    /**
     * Private so the class is used only through its static methods.
     */
    private RDMStatMapUtil() {

    }

    @JvmStatic
    @NotNull
    public static final Map<String, String> getStatMapX2Zero() {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("x2", "0");
        return statMap;
    }

    @JvmStatic
    @NotNull
    public static final Map<String, String> getStatMapX2Three() {
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("x2", "3");
        return statMap;
    }

}
