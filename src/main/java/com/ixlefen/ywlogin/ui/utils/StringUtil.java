package com.ixlefen.ywlogin.ui.utils;

/**
 * Text checks of the login pages.
 */
public class StringUtil {
    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
