/*
 * Holds one mutable static int, debugUiOverride, which starts at -1.
 */
package com.qq.reader.common.define;

public class DebugUIConfig {

    public static int debugUiOverride = -1;
}
