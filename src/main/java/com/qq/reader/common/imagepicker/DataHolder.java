/*
 * A lazily created process-wide map from string keys to lists of ImageItem, used to pass image
 * lists between callers by key. putData stores a list, getData reads it and leaves it in place,
 * and takeData removes it so a list is handed over once. A null list is ignored on put, and the
 * map is a plain HashMap with no locking of its own.
 */
package com.qq.reader.common.imagepicker;

import androidx.annotation.Nullable;

import com.qq.reader.common.imagepicker.bean.ImageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataHolder {
    private Map<String, List<ImageItem>> dataMap;
    private static DataHolder instance;

    private DataHolder() {
        dataMap = new HashMap<>();
    }

    public static DataHolder getInstance() {
        if (instance == null) {
            synchronized (DataHolder.class) {
                if (instance == null) {
                    instance = new DataHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the list and removes it, so a second takeData with the same key returns null.
     */
    @Nullable
    public Object takeData(String key) {
        if (dataMap == null || instance == null) {
            return null;
        }
        return dataMap.remove(key);
    }

    @Nullable
    public Object getData(String key) {
        if (dataMap == null || instance == null) {
            return null;
        }
        return dataMap.get(key);
    }

    /**
     * Replaces any list already stored under the same key.
     */
    public void putData(String key, List<ImageItem> values) {
        if (dataMap == null || values == null) {
            return;
        }
        dataMap.put(key, values);
    }
}
