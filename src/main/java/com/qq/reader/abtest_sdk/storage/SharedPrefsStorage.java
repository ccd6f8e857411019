/*
 * Keeps string values in a private SharedPreferences file chosen by name in init. Until init
 * succeeds, get returns the caller's default and save returns false, and any exception from the
 * preferences is printed and turned into those same fallback results.
 */
package com.qq.reader.abtest_sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStorage implements LocalStorage<String> {

    private SharedPreferences prefs;

    @Override
    public boolean init(Context context, String name) {
        try {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            return prefs != null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public String get(String key, String defaultValue) {
        if (prefs == null) {
            return defaultValue;
        }
        try {
            return prefs.getString(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
            return defaultValue;
        }
    }

    @Override
    public boolean save(String key, String value) {
        if (prefs == null) {
            return false;
        }
        try {
            // apply queues the disk write asynchronously, so true means the value was stored in
            // memory, not that it reached disk.
            prefs.edit().putString(key, value).apply();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
