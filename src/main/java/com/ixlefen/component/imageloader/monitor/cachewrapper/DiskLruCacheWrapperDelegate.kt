/*
 * Wraps a Glide DiskCache. When YWImageComponent reports cache logging enabled, writes and lookups
 * are also passed to CacheLogHandle; otherwise each call goes straight to the wrapped cache.
 * Delete and clear are never logged.
 */
package com.ixlefen.component.imageloader.monitor.cachewrapper

import android.content.Context
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.DataCacheWriterWrapper
import com.bumptech.glide.load.engine.cache.DiskCache
import com.ixlefen.component.imageloader.YWImageComponent
import com.ixlefen.component.imageloader.monitor.cachelog.CacheLogHandle
import java.io.File

class DiskLruCacheWrapperDelegate(
    private val diskCache: DiskCache,
    val context: Context
) : DiskCache {

    /**
     * Built once, on first use from a logging path, so CacheLogHandle.init(context) does not run
     * while logging stays off.
     */
    private val cacheLogHandle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        CacheLogHandle.apply { init(context) }
    }

    override fun put(key: Key?, writer: DiskCache.Writer?) {
        if (YWImageComponent.getInstance().isCacheLogEnabled()) {
            val cacheWriterWrapper = DataCacheWriterWrapper(key, writer)
            diskCache.put(key, cacheWriterWrapper)
            // Reported after the wrapped put returns, with the same wrapper the cache wrote
            // through.
            cacheLogHandle.onDataWritten(key, cacheWriterWrapper)
        } else {
            diskCache.put(key, writer)
        }
    }

    override fun get(key: Key?): File? {
        if (YWImageComponent.getInstance().isCacheLogEnabled()) {
            // Reported before the lookup, whatever diskCache.get then returns.
            cacheLogHandle.onCacheHit(key)
        }
        return diskCache.get(key)
    }

    override fun delete(key: Key?) = diskCache.delete(key)

    override fun clear() = diskCache.clear()

}
