/*
 * Declares a public class that has no fields or methods.
 */
package com.ixlefen.baseutil;

public class YWTextMeasureUtil {
}
