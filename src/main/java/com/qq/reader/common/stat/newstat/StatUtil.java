/*
 * Declares the public class StatUtil, which has no fields or methods.
 */
package com.qq.reader.common.stat.newstat;

public class StatUtil {
}
