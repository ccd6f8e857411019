package com.ixlefen.component.kvstorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the app's key-value stores: each store is a named SharedPreferences file of the application
 * context given to {@link #init} (YWBasic.init does this at launch).
 */
public class KVStorage {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static SharedPreferences getPreferences(String name) {
        return getPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }

    public static SharedPreferences.Editor getEditor(String name) {
        return getPreferences(name).edit();
    }

    public static SharedPreferences.Editor getEditor(String name, int mode) {
        return getPreferences(name, mode).edit();
    }

    /** Writes in the background. */
    public static void applyEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /** Writes now and tells whether the file was written. */
    public static boolean commitEditor(SharedPreferences.Editor editor) {
        return editor.commit();
    }

    public static void saveEditor(SharedPreferences.Editor editor, boolean sync) {
        if (sync) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
