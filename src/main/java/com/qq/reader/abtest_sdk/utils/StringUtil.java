/*
 * Hands out one reusable StringBuilder per thread, cleared and optionally seeded on each request,
 * and uses it to join strings.
 */
package com.qq.reader.abtest_sdk.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public final class StringUtil {

    private static final ThreadLocal<StringBuilder> builderCache = new ThreadLocal<>();

    public static StringBuilder obtainBuilder() {
        return resetBuilder(null);
    }

    /**
     * Every call on a thread returns the same builder, so a builder from an earlier call must not
     * be used after another call, including one made inside concat.
     */
    public static StringBuilder resetBuilder(@Nullable String originalString) {
        StringBuilder builder = builderCache.get();
        if (builder == null) {
            if (originalString == null || originalString.length() == 0) {
                builder = new StringBuilder();
            } else {
                builder = new StringBuilder(originalString);
            }
            builderCache.set(builder);
        }
        builder.setLength(0);
        if (!TextUtils.isEmpty(originalString)) {
            builder.append(originalString);
        }

        return builder;
    }

    public static String concat(@Nullable String... strings) {
        if (strings == null) {
            return null;
        }
        final StringBuilder builder = obtainBuilder();
        // Null and empty entries are skipped, so concat("a", null, "b") gives "ab" and all-empty
        // input gives an empty string.
        for (String str : strings) {
            if (!TextUtils.isEmpty(str)) {
                builder.append(str);
            }
        }
        return builder.toString();
    }

}
