/*
 * Declares an empty class with no constants or other members.
 */
package com.qq.reader.component.offlinewebview.offline;

public class Constant {
}
