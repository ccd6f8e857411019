/*
 * Turns a Glide data or resource cache key into its disk-cache name, but only when the key's
 * source is a GlideUrl; otherwise the result is an empty string. The source key is read directly
 * from a DataCacheKey and by reflection from a ResourceCacheKey. The whole wrapped key is then
 * hashed by one shared SafeKeyGenerator.
 */
package com.bumptech.glide.load.engine

import android.os.SystemClock
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import com.bumptech.glide.load.model.GlideUrl
import com.ixlefen.component.imageloader.YWImageLog
import java.lang.reflect.Field

class DataCacheKeyWrapper(private val originalKey: Key?) {

    companion object {
        private var safeKeyGenerator = SafeKeyGenerator()
        // Field of ResourceCacheKey holding the wrapped key, read by reflection
        private var resourceCacheKeyField: Field? = null

        /**
         * If the field lookup fails, the field stays null and every ResourceCacheKey then yields
         * an empty safe key.
         */
        init {
            try {
                resourceCacheKeyField = ResourceCacheKey::class.java.getDeclaredField("sourceKey")
                resourceCacheKeyField?.isAccessible = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private var cacheKey: Key? = null

    /**
     * Any other key type leaves cacheKey null, so hasCacheKey is false and getSafeKey returns an
     * empty string.
     */
    init {
        if (originalKey is DataCacheKey) {
            cacheKey = originalKey
        } else if (originalKey is ResourceCacheKey) {
            cacheKey = originalKey
        }
    }


    fun getSafeKey(): String {
        var originKey: Key? = null
        if (cacheKey is DataCacheKey) {
            originKey = (cacheKey as DataCacheKey).sourceKey
        } else if (cacheKey is ResourceCacheKey) {
            val start = SystemClock.currentThreadTimeMillis()
            try {
                originKey = resourceCacheKeyField?.get(cacheKey) as Key?
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val end = SystemClock.currentThreadTimeMillis()
            YWImageLog.getLogger()?.debug("getSafeKey cost:${end - start}")
        }
        if (originKey !is GlideUrl) {
            return ""
        }
        // The hash covers the wrapped cache key itself, not just the source URL.
        return safeKeyGenerator.getSafeKey(this.cacheKey)
    }

    fun hasCacheKey(): Boolean {
        return cacheKey != null
    }


}
