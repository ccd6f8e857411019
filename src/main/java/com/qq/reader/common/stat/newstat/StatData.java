/*
 * Declares the public class StatData, which has no fields or methods.
 */
package com.qq.reader.common.stat.newstat;

public class StatData {
}
