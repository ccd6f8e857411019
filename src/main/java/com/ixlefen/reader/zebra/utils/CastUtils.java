/*
 * An unchecked generic cast that returns an Object as whatever type the caller infers.
 */
package com.ixlefen.reader.zebra.utils;

public class CastUtils {

    private CastUtils() {
        throw new UnsupportedOperationException();
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object object) {
        return (T) object;
    }

}
