/*
 * Value holder that pairs a non-null string with a nullable media type, read through final
 * getters. toString prints both, with the string in quotes.
 */
package com.ixlefen.dreamer.common.net;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringEntity {
    @Nullable
    private String mediaType;
    @NotNull
    private String string;

    @Nullable
    public final String getMediaType() {
        return this.mediaType;
    }

    @NotNull
    public final String getString() {
        return this.string;
    }

    @NotNull
    @Override
    public String toString() {
        return "StringEntity(string='" + this.string + "', mediaType=" + this.mediaType + ")";
    }
}
