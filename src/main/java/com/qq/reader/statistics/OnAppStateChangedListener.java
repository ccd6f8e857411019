package com.qq.reader.statistics;

import android.app.Activity;

/**
 * App-wide foreground, background and all-destroyed changes, plus the activity now on top.
 */
public interface OnAppStateChangedListener {

    void onAppForeground(Activity activity);

    void onAppBackground();

    void onAppDestroyed();

    void onTopActChanged(Activity activity);
}
