/*
 * Declares an empty class with no members.
 */
package com.qq.reader.component.download.common;

public class SimpleDownloader {
}
