/*
 * Declares an empty class that holds no constants or other members.
 */
package com.qq.reader.pageframe.define;

public class PageFrameConstant {
}
