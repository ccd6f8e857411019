package com.ixlefen.dreamer.common.ui.main;

/**
 * The main screen's tab bar, as the tab pages reach it; keys are MainTab keys.
 */
public interface MainTabViewController {
    void showRedDotTip(String key);

    void dismissTips(String key);
}
