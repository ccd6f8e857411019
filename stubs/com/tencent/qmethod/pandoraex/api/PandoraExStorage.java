// Stand-in for the privacy-compliance monitor SDK (qmethod/pandoraex), which can't be had here: reads values the monitor stored, from the app's own preferences.
package com.tencent.qmethod.pandoraex.api;

import android.content.Context;

public class PandoraExStorage {
    public static String getString(Context context, String key) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("pandoraex_storage", Context.MODE_PRIVATE).getString(key, null);
    }
}
