/*
 * Declares an empty public class in the config package, with no members.
 */
package com.qq.reader.common.config;

public class CommonActivityCodeConstant {
}
