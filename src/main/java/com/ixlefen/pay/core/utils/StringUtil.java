package com.ixlefen.pay.core.utils;

/**
 * JSON strings: org.json's optString gives "null" for a JSON null, read here as empty.
 */
public class StringUtil {
    public static String optString(String value) {
        return value == null || "null".equals(value) ? "" : value;
    }
}
