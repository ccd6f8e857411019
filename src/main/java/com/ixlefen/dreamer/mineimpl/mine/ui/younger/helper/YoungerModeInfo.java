/*
 * Plain holder for a title and description, both empty by default.
 */
package com.ixlefen.dreamer.mineimpl.mine.ui.younger.helper;

public class YoungerModeInfo {
    public String title = "";
    public String desc = "";
}
