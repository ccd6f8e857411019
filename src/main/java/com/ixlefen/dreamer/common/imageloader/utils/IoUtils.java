/*
 * Utility class with a private constructor and an empty nested CopyListener interface.
 */
package com.ixlefen.dreamer.common.imageloader.utils;

final public class IoUtils {

    public interface CopyListener {
    }

    private IoUtils() {
    }
}
