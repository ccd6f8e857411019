/*
 * Holds a static, publicly writable HTTP logging flag that is false by default.
 */
package com.qq.reader.common.log;

public class HttpLogUtil {
    public static boolean enabled = false;
}
