/*
 * Utility class that cannot be instantiated, because its only constructor is private.
 */
package com.ixlefen.dreamer.common.imageloader.utils;

final public class StorageUtils {

    private StorageUtils() {
    }

}
