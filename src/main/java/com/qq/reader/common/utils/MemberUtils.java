/*
 * Declares a package-private abstract class MemberUtils with no fields or methods.
 */
package com.qq.reader.common.utils;

abstract class MemberUtils {
}
