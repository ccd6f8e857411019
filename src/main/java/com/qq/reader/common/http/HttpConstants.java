/*
 * Declares an empty public class in the http package, with no members.
 */
package com.qq.reader.common.http;

public class HttpConstants {
}
