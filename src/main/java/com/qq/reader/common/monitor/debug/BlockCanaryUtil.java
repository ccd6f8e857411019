/*
 * Declares an empty class with no members.
 */
package com.qq.reader.common.monitor.debug;

public class BlockCanaryUtil {
}
