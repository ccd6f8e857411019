/*
 * Declares an empty class with no fields or methods.
 */
package com.qq.reader.component.offlinewebview.info;

public class AppInfo {
}
