/*
 * Removes every "\n" from a possibly null string and trims whitespace at both ends; null input
 * gives an empty string.
 */
package com.ixlefen.dreamer.baseutil.ext;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringExtensionsKt {

    /**
     * 描述: 去除换行符 且去两边空格
     */
    @NotNull
    public static final String stripNewlinesAndTrim(@Nullable String text) {
        if (text != null) {
            // Only "\n" is dropped, so an inner "\r" stays: "a\r\nb" becomes "a\rb".
            String replaced = StringsKt.replace(text, "\n", "", false);
            if (replaced != null) {
                return StringsKt.trim((CharSequence) replaced).toString();
            }
        }

        return "";
    }
}
