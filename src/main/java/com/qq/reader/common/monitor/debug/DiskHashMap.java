package com.qq.reader.common.monitor.debug;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlefen.dreamer.common.runtime.AppContext;

/**
 * Key-value map kept on disk in the SharedPreferences file of the given name; subclasses turn each
 * value into the stored text (decode) and back (encode).
 */
public abstract class DiskHashMap {
    private final String name;

    public DiskHashMap(String name) {
        this.name = name;
    }

    public abstract String decode(Object value);

    public abstract Object encode(String str);

    public void put(String key, Object value) {
        preferences().edit().putString(key, decode(value)).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }

    private SharedPreferences preferences() {
        return AppContext.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
