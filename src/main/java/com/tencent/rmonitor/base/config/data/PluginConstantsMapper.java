/*
 * Maps monitoring plugin names to numeric IDs, bit-flag modes and a category prefix, and converts
 * between them. The ID and mode maps are filled once in the static initializer and only read
 * afterward. The category map is filled lazily, under its own lock, on the first full-name
 * request. Each mode is a single bit or zero, so modeForPluginList packs a set of plugins into one
 * int and pluginListForMode unpacks it.
 */
package com.tencent.rmonitor.base.config.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugin 数据式样
 */
public class PluginConstantsMapper {

    private static final String LINKER = "-";

    /**
     * Plugin name to report ID; getPluginID returns 0 for names not in this map.
     */
    private static final HashMap<String, Integer> pluginIdMapper = new HashMap<>();
    /**
     * Plugin name to bit flag. The hprof and value ceiling plugins share 128, and launch_metric
     * has 0, so it never sets a bit in a combined mode.
     */
    private static final HashMap<String, Integer> pluginModeMapper = new HashMap<>();
    /**
     * Plugin name to category prefix; stays empty until getPluginFullName first needs it.
     */
    private static final HashMap<String, String> BASE_TYPE_MAP = new HashMap<>();

    static {
        pluginIdMapper.put("looper_metric", 101);
        pluginModeMapper.put("looper_metric", 8);

        pluginIdMapper.put("looper_stack", 102);
        pluginModeMapper.put("looper_stack", 4);

        pluginIdMapper.put("looper_metric", 101);
        pluginModeMapper.put("looper_metric", 8);

        pluginIdMapper.put("db", 105);
        pluginModeMapper.put("db", 2);

        pluginIdMapper.put("io", 106);
        pluginModeMapper.put("io", 1);

        pluginIdMapper.put("battery", 124);
        pluginModeMapper.put("battery", 65536);

        pluginIdMapper.put("device", 131);
        pluginModeMapper.put("device", 4194304);

        pluginIdMapper.put("java_memory_ceiling_hprof", 108);
        pluginModeMapper.put("java_memory_ceiling_hprof", 128);

        pluginIdMapper.put("java_memory_ceiling_value", 109);
        pluginModeMapper.put("java_memory_ceiling_value", 128);

        pluginIdMapper.put("memory_quantile", 156);
        pluginModeMapper.put("memory_quantile", 256);

        pluginIdMapper.put("sub_memory_quantile", 159);
        pluginModeMapper.put("sub_memory_quantile", 2048);

        pluginIdMapper.put("big_bitmap", 152);
        pluginModeMapper.put("big_bitmap", 131072);

        pluginIdMapper.put("activity_leak", 107);
        pluginModeMapper.put("activity_leak", 64);

        pluginIdMapper.put("fd_leak", 151);
        pluginModeMapper.put("fd_leak", 1048576);

        pluginIdMapper.put("native_memory", 154);
        pluginModeMapper.put("native_memory", 2097152);

        pluginIdMapper.put("launch_metric", 157);
        pluginModeMapper.put("launch_metric", 0);

        pluginIdMapper.put("work_thread_lag", 158);
        pluginModeMapper.put("work_thread_lag", 32);
    }

    /**
     * Prefixes the name with its category and a dash: "looper_stack" becomes "looper-looper_stack"
     * and "db" becomes "db-db". Names with no category, such as "sub_memory_quantile", come back
     * unchanged, and any throwable also leaves the input as it was.
     */
    public static String getPluginFullName(String plugin) {
        if (TextUtils.isEmpty(plugin)) {
            return "";
        }

        try {
            String baseType;
            // The emptiness check, the filling and the read all happen under the same lock, so
            // concurrent first calls neither fill the map twice nor read it half-filled.
            synchronized (BASE_TYPE_MAP) {
                if (BASE_TYPE_MAP.isEmpty()) {
                    initBaseTypeMap();
                }
                baseType = BASE_TYPE_MAP.get(plugin);
            }
            if (!TextUtils.isEmpty(baseType)) {
                plugin = baseType + LINKER + plugin;
            }
        } catch (Throwable t) {
            // ignore
        }

        return plugin;
    }

    public static int getPluginID(String plugin) {
        if (!TextUtils.isEmpty(plugin)) {
            Integer pluginId = pluginIdMapper.get(plugin);
            if (pluginId != null) {
                return pluginId;
            }
        }
        return 0;
    }

    public static int getPluginMode(String plugin) {
        if (!TextUtils.isEmpty(plugin)) {
            Integer pluginMode = pluginModeMapper.get(plugin);
            if (pluginMode != null) {
                return pluginMode;
            }
        }
        return 0;
    }

    /**
     * Reverse lookup by linear scan over the ID map; returns null when no plugin has this ID.
     */
    public static String getPluginName(int id) {
        for (Map.Entry<String, Integer> entry : pluginIdMapper.entrySet()) {
            Integer intValue = entry.getValue();
            if (intValue != null && intValue == id) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * A mode shared by several plugins, such as 128, yields whichever of them HashMap iteration
     * reaches first. Mode 0 yields "launch_metric", the only plugin with that value, and an
     * unmatched mode yields null.
     */
    public static String getPluginNameByMode(int mode) {
        for (Map.Entry<String, Integer> entry : pluginModeMapper.entrySet()) {
            Integer intValue = entry.getValue();
            if (intValue != null && intValue == mode) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static void initBaseTypeMap() {
        BASE_TYPE_MAP.put("looper_metric", "looper");
        BASE_TYPE_MAP.put("looper_metric", "looper");
        BASE_TYPE_MAP.put("looper_stack", "looper");
        BASE_TYPE_MAP.put("work_thread_lag", "looper");

        BASE_TYPE_MAP.put("java_memory_ceiling_hprof", "memory");
        BASE_TYPE_MAP.put("java_memory_ceiling_value", "memory");
        BASE_TYPE_MAP.put("activity_leak", "memory");
        BASE_TYPE_MAP.put("big_bitmap", "memory");
        BASE_TYPE_MAP.put("fd_leak", "memory");
        BASE_TYPE_MAP.put("native_memory", "memory");

        BASE_TYPE_MAP.put("memory_quantile", "metric");

        BASE_TYPE_MAP.put("io", "io");
        BASE_TYPE_MAP.put("db", "db");
        BASE_TYPE_MAP.put("device", "device");
        BASE_TYPE_MAP.put("battery", "battery");
        BASE_TYPE_MAP.put("launch_metric", "launch");
    }

    /**
     * ORs the flags of every known plugin present in the list, e.g. ["db", "io"] gives 2 | 1 = 3.
     * Unknown names, a null list and an empty list contribute nothing, leaving 0.
     */
    public static int modeForPluginList(List<String> pluginList) {
        int mode = 0;
        if (pluginList != null && !pluginList.isEmpty()) {
            for (Map.Entry<String, Integer> entry : pluginModeMapper.entrySet()) {
                String plugin = entry.getKey();
                Integer pluginMode = entry.getValue();
                if (!TextUtils.isEmpty(plugin) && pluginMode != null && pluginList.contains(plugin)) {
                    mode |= pluginMode;
                }
            }
        }
        return mode;
    }

    /**
     * Inverse of modeForPluginList: 3 returns db and io in HashMap order. A plugin is included
     * when any of its bits is set in mode. Mode 0 returns null rather than an empty list, and
     * launch_metric is never returned because its flag is 0.
     */
    public static List<String> pluginListForMode(int mode) {
        if (mode == 0) {
            return null;
        }

        List<String> plugins = new ArrayList<>();

        for (Map.Entry<String, Integer> entry : pluginModeMapper.entrySet()) {
            String plugin = entry.getKey();
            Integer pluginMode = entry.getValue();
            if (!TextUtils.isEmpty(plugin) && pluginMode != null && (pluginMode & mode) != 0) {
                plugins.add(plugin);
            }
        }

        return plugins;
    }
}
