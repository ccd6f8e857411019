/*
 * Declares an empty final class with no members.
 */
package com.ixlefen.push.util;

public final class RSAUtils {

}
