// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: keeps the application context and the app's foreground state.
package com.tencent.qmethod.pandoraex.api;

import android.content.Context;

public class PandoraEx {
    private static Context applicationContext;
    private static boolean foreground;

    public static void setApplicationContext(Context context) {
        applicationContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void onApplicationForeground() {
        foreground = true;
    }

    public static void onApplicationBackground() {
        foreground = false;
    }
}
