package com.ixlefen.ywlogin.ui.utils;

import android.util.Log;

/**
 * The login UI's log, under one tag.
 */
public class YWLoginLog {
    public static void e(String message) {
        Log.e("YWLogin", String.valueOf(message));
    }
}
