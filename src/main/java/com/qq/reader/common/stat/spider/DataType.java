/*
 * Declares the public class DataType, which has no fields or methods.
 */
package com.qq.reader.common.stat.spider;

public class DataType {
}
