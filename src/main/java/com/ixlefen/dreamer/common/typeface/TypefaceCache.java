/*
 * Loads Typefaces from font file paths and keeps up to four of them in a static LRU cache keyed by
 * path; a cache hit returns the stored instance without touching the file.
 */
package com.ixlefen.dreamer.common.typeface;

import android.graphics.Typeface;

import androidx.collection.LruCache;

import com.qq.reader.component.logger.Logger;

public class TypefaceCache {
    private static final LruCache<String, Typeface> cache;

    static {
        cache = new LruCache<>(4);
    }

    public static Typeface loadTypeface(String typefacePath) {
        Typeface typeface = cache.get(typefacePath);
        if (typeface != null) return typeface;
        try {
            typeface = Typeface.createFromFile(typefacePath);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("TypefaceCache", e, true);
        }
        if (typeface != null) {
            cache.put(typefacePath, typeface);
        }
        // Returns null when loading fails. Failures are not cached, so the next call with the same
        // path tries the file again.
        return typeface;
    }
}
