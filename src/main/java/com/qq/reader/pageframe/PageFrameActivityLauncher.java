/*
 * Declares a public class with no fields or methods.
 */
package com.qq.reader.pageframe;

public class PageFrameActivityLauncher {

}
