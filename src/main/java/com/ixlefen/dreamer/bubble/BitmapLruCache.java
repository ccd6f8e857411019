/*
 * Keeps bitmaps in memory by string key and evicts the least recently used ones once their total
 * size passes an eighth of the heap limit.
 */
package com.ixlefen.dreamer.bubble;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.qq.reader.component.logger.Logger;

public class BitmapLruCache {
    private LruCache<String,Bitmap> cache;

    public BitmapLruCache() {
        // Divided into KB so the budget and sizeOf use the same unit; a 256 MB heap gives 262144
        // KB, hence a 32768 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 使用最大可用内存的 1/8 作为缓存的大小。
        int cacheSize = maxMemory / 8;
        Logger.i("BitmapLruCache","cacheSize = " + cacheSize);
        cache = new LruCache<String,Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each entry by its pixel bytes in KB; without this override LruCache would
                // count one per entry.
                return value.getByteCount() /1024;
            }
        };
    }

    public Bitmap getBitmap(String key){
        return cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap){
        cache.put(key,bitmap);
    }
}
