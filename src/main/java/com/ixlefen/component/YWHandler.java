/*
 * Holds one Handler bound to the main looper, shared by every caller of getInstance.
 */
package com.ixlefen.component;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler.
 */
public class YWHandler {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getInstance() {
        return handler;
    }
}
