/*
 * Public class that declares no fields, constructors or methods.
 */
package com.ixlefen.dreamer.common.typeface;

public class FontConstant {
}
