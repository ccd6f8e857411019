/*
 * Persists two dark-mode flags in the dark_mode_config preference file through KVStorage: whether
 * dark mode is on, default false, and whether the theme follows the system, default true. Each
 * flag has a static getter and setter that share one key. The private constructor leaves INSTANCE
 * as the only instance.
 */
package com.ixlefen.dreamer.common.darkmode;

import com.ixlefen.component.kvstorage.KVStorage;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class DarkModeConfig extends KVStorage {
    @NotNull
    public static final DarkModeConfig INSTANCE;

    @NotNull
    private static final String darkModeSpName;

    @NotNull
    private static final String keyIsDarkMode;

    @NotNull
    private static final String keyDarkModeFollowSystem;

    @JvmStatic
    public static final boolean isDarkMode() {
        return getPreferences(darkModeSpName).getBoolean(keyIsDarkMode, false);
    }

    @JvmStatic
    public static final boolean isFollowSystem() {
        return getPreferences(darkModeSpName).getBoolean(keyDarkModeFollowSystem, true);
    }

    @JvmStatic
    public static final void setFollowSystem(boolean follow) {
        applyEditor(getEditor(darkModeSpName).putBoolean(keyDarkModeFollowSystem, follow));
    }

    @JvmStatic
    public static final void setDarkMode(boolean isDarkMode) {
        applyEditor(getEditor(darkModeSpName).putBoolean(keyIsDarkMode, isDarkMode));
    }

    private DarkModeConfig() {

    }

    static {

        // Class initialization runs this block before any static method can read these names, so
        // getPreferences and getEditor never see a null file name or key.
        INSTANCE = new DarkModeConfig();
        darkModeSpName = "dark_mode_config";
        keyIsDarkMode = "key_is_dark_mode";
        keyDarkModeFollowSystem = "key_dark_mode_follow_system";
    }
}
