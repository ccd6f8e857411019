/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixlefen.component.tracker.utils;

public class SysUtil {

}
