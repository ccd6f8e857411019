package com.qq.reader.statistics;

import android.app.Activity;

/**
 * Pairs per-activity start and stop callbacks with app-wide foreground and background changes.
 */
public interface OnAppStateChangedListener {

    void onActivityStarted(Activity activity);

    void onAppForeground();

    void onActivityStopped(Activity activity);

    void onAppBackground();
}
