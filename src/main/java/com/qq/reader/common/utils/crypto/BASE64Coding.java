/*
 * Declares an empty class with no members.
 */
package com.qq.reader.common.utils.crypto;

public class BASE64Coding {
}
