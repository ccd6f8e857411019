/*
 * Declares an empty public class with no fields or methods.
 */
package com.qq.reader.statistics.data;

public class DType {
}
