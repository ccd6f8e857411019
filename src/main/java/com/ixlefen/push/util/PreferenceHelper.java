package com.ixlefen.push.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    /**
     * Both methods use the same private file, so keys written by putString2 are read back here. A
     * null context returns defaultVal.
     */
    public static String getString3(Context context, String key, String defaultVal) {
        if (null == context) {
            return defaultVal;
        }
        SharedPreferences settings = null;
        settings = context.getSharedPreferences("com.yw.push.report.API", Context.MODE_PRIVATE);

        return settings.getString(key, defaultVal);
    }

    public static void putString2(Context context, String key, String s) {
        if (null == context) {
            return;
        }
        SharedPreferences settings = null;
        settings = context.getSharedPreferences("com.yw.push.report.API", Context.MODE_PRIVATE);
        // commit writes synchronously before it returns.
        settings.edit().putString(key, s).commit();
    }

}
