/*
 * Declares the public class FieldUtils, which has no fields or methods.
 */
package com.qq.reader.common.utils;

public class FieldUtils {
}
