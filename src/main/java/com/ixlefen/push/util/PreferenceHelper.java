package com.ixlefen.push.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    /**
     * Both methods use the same private file, so keys written by putString are read back here. A
     * null context returns defaultVal.
     */
    public static String getString(Context context, String key, String defaultVal) {
        if (null == context) {
            return defaultVal;
        }
        SharedPreferences settings = null;
        settings = context.getSharedPreferences("com.yw.push.report.API", Context.MODE_PRIVATE);

        return settings.getString(key, defaultVal);
    }

    public static void putString(Context context, String key, String value) {
        if (null == context) {
            return;
        }
        SharedPreferences settings = null;
        settings = context.getSharedPreferences("com.yw.push.report.API", Context.MODE_PRIVATE);
        // commit writes synchronously before it returns.
        settings.edit().putString(key, value).commit();
    }

}
