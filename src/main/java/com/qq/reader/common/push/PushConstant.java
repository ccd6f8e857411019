/*
 * Declares an empty public class with no fields or methods.
 */
package com.qq.reader.common.push;

public class PushConstant {
}
