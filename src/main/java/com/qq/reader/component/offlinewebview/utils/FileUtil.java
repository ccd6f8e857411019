/*
 * Declares an empty utility class with no fields or methods.
 */
package com.qq.reader.component.offlinewebview.utils;

public class FileUtil {
}
