package com.qq.reader.utils;

import com.qq.reader.component.logger.Logger;

/**
 * The debug log of what the app dispatches (qurls and the like); off unless a debug build turns it on.
 */
public class ScreenLogger {

    private static final ScreenLogger instance = new ScreenLogger();

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static ScreenLogger getInstance() {
        return instance;
    }

    public void log(String message) {
        Logger.d("ScreenLogger", message);
    }
}
