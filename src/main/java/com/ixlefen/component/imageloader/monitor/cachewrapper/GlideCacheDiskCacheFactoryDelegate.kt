/*
 * Builds the disk cache Glide uses. It calls whichever Glide factory was given to the constructor
 * and falls back to a default internal-cache factory when that yields null. It then wraps the
 * result in DiskLruCacheWrapperDelegate so cache logging can observe it. Each constructor sets
 * exactly one of the two factory fields.
 */
package com.ixlefen.component.imageloader.monitor.cachewrapper

import android.content.Context
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory

class GlideCacheDiskCacheFactoryDelegate : DiskCache.Factory {
    private val context: Context

    constructor(
        internalCacheDiskCacheFactory: InternalCacheDiskCacheFactory,
        context: Context
    ) {
        this.internalCacheDiskCacheFactory = internalCacheDiskCacheFactory
        this.context = context
    }

    /**
     * Property initialisers run before a secondary constructor's body, so this null is overwritten
     * when the internal-factory constructor is used.
     */
    private var internalCacheDiskCacheFactory: InternalCacheDiskCacheFactory? = null

    constructor(
        externalCacheDiskCacheFactory: ExternalPreferredCacheDiskCacheFactory,
        context: Context
    ) {
        this.externalCacheDiskCacheFactory = externalCacheDiskCacheFactory
        this.context = context
    }

    private var externalCacheDiskCacheFactory: ExternalPreferredCacheDiskCacheFactory? = null

    override fun build(): DiskCache? {
        var cache: DiskCache? = null
        // 尝使用glide设置的药方去生产一个DiskCache
        if (internalCacheDiskCacheFactory != null) {
            cache = internalCacheDiskCacheFactory!!.build()
        } else if (externalCacheDiskCacheFactory != null) {
            cache = externalCacheDiskCacheFactory!!.build()
        }
        // A chosen factory that returns null is replaced by a fresh
        // InternalCacheDiskCacheFactory(context).
        if (cache == null) {
            cache = InternalCacheDiskCacheFactory(context).build()
        }
        return DiskLruCacheWrapperDelegate(cache!!, context)
    }
}
