/*
 * Provides one generic cast to the caller's expected type, with no runtime check.
 */
package com.ixlefen.baseutil;

public class YWObjectUtil {

    /**
     * 不做检查的泛型强转
     */
    public static <T> T cast(Object object) {
        return (T) object;
    }

}
