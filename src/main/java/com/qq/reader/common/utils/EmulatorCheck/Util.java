/*
 * Declares an empty utility class with no members.
 */
package com.qq.reader.common.utils.EmulatorCheck;

public class Util {
}
