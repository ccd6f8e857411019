package com.ixlefen.dreamer.common.ui.main;

/**
 * A main-screen tab page, told when its tab is tapped while already selected.
 */
public interface TabPageController {
    void onTabClicked();
}
