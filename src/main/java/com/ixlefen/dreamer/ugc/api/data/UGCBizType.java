/*
 * Hands out two fixed int codes, 213 and 214, through static getters, so callers never need
 * INSTANCE. The private constructor stops other classes from calling new.
 */
package com.ixlefen.dreamer.ugc.api.data;

import org.jetbrains.annotations.NotNull;

public final class UGCBizType {
    @NotNull
    public static final UGCBizType INSTANCE = new UGCBizType();
    private static final int firstType = 213;
    private static final int secondType = 214;

    private UGCBizType() {
    }

    public static int getFirstType() {
        return firstType;
    }

    public static int getSecondType() {
        return secondType;
    }
}
