/*
 * Has no members; loading the class builds one discarded instance.
 */
package com.ixlefen.dreamer.common.utils;

public final class XXDateUtil {
    static {
        new XXDateUtil();
    }

    private XXDateUtil() {
    }

}
