/*
 * String helpers that treat null and empty alike, plus a pretty JSON dump of a string map.
 */
package com.qq.reader.statistics.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;

import java.net.URLDecoder;
import java.util.Map;

public class StringUtil {
    public static String concat(String ...strs) {
        StringBuilder sb = new StringBuilder();
        for (String str : strs) {
            // Null and empty parts are skipped: concat("a", null, "b") gives "ab".
            if (!TextUtils.isEmpty(str)) {
                sb.append(str);
            }
        }
        return sb.toString();
    }

    public static boolean isEqual(@Nullable String str1, @Nullable String str2) {
        // Null and empty count as equal, so isEqual(null, "") is true while isEqual(null, "a") is
        // false.
        if (TextUtils.isEmpty(str1) &&  TextUtils.isEmpty(str2)) {
            return true;
        }
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.equals(str2);
    }

    public static String toPrettyJson(@Nullable Map<String,String> map,@Nullable String defaultValue) {
        if (map == null || map.isEmpty()) return defaultValue;
        try {
            String json = new GsonBuilder()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .enableComplexMapKeySerialization()
                    .create()
                    .toJson(map);
            // URL decoding makes percent-encoded values readable but also turns '+' into a space;
            // a malformed escape throws, and defaultValue is returned.
            return URLDecoder.decode(json,"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
