package com.ixlefen.ywlogin;

import android.content.Context;

/**
 * The application context the login SDK was initialised with; null before its init.
 */
public class YWLoginApplication {

    private static Context instance;

    public static Context getInstance() {
        return instance;
    }

    static void setInstance(Context context) {
        instance = context == null ? null : context.getApplicationContext();
    }
}
