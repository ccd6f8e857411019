/*
 * Declares the public class AppDataSet, which has no fields or methods.
 */
package com.qq.reader.common.stat.spider;

public class AppDataSet {
}
