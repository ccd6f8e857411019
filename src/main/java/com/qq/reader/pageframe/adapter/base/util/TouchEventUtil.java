/*
 * Declares an empty utility class with no members or behavior.
 */
package com.qq.reader.pageframe.adapter.base.util;

public class TouchEventUtil {
}
