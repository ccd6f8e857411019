/*
 * Configures Glide for the app. applyOptions picks a disk cache from a permission check and the
 * configured path, sizes the memory cache and bitmap pool, sets the default decode format and an
 * optional connectivity monitor, then starts cache reporting and crash setup. registerComponents
 * swaps in an OkHttp loader when a client exists, adds SVG decoding, and passes the registry to
 * any configured library modules. Every setting is read from YWImageComponent.config while Glide
 * initialises, so later changes to config do not alter these choices.
 */
package com.ixlefen.component.imageloader

import android.Manifest
import android.content.Context
import android.graphics.drawable.PictureDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.Excludes
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.caverock.androidsvg.SVG
import com.ixlefen.component.imageloader.decoder.SvgDecoder
import com.ixlefen.component.imageloader.decoder.SvgDrawableTranscoder
import com.ixlefen.component.imageloader.dispatch.YWDispatchingProgressHelper
import com.ixlefen.component.imageloader.monitor.Reporter
import com.ixlefen.component.imageloader.monitor.cachewrapper.DiskLruCacheWrapperDelegate
import com.ixlefen.component.imageloader.monitor.cachewrapper.GlideCacheDiskCacheFactoryDelegate
import com.ixlefen.component.imageloader.util.Util

import java.io.File
import java.io.InputStream

@Excludes()
@GlideModule
class YWGlideAppModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {

        // Glide keeps its request on views under this id, so a view's plain setTag stays free for
        // app code.
        ViewTarget.setTagId(R.id.glide_tag_id)

        // Without storage-write permission, and when Util.isInSystemStorage accepts the configured
        // path, Glide's internal cache directory of diskCacheSize bytes is used instead of that
        // path.
        if (!Util.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            && Util.isInSystemStorage(YWImageComponent.config.diskCachePath)) {
            builder.setDiskCache(GlideCacheDiskCacheFactoryDelegate(
                InternalCacheDiskCacheFactory(context, YWImageComponent.config.diskCacheSize.toLong())
                , context))
        } else {
            // When a path is configured, the factory lambda defers createDiskCache until Glide
            // first asks for the disk cache.
            if (YWImageComponent.config.diskCachePath.isNotEmpty()) {
                builder.setDiskCache(
                    DiskCache.Factory { this.createDiskCache() })
            } else {
                // When no path is configured, Glide's external-preferred cache directory is used,
                // wrapped in the delegate together with the context.
                builder.setDiskCache(
                    GlideCacheDiskCacheFactoryDelegate(
                        ExternalPreferredCacheDiskCacheFactory(
                            context,
                            YWImageComponent.config.diskCacheSize.toLong()
                        ), context
                    )
                )
            }
        }

        /**
         * 默认memory cache采用 LruResourceCache
         * Config 中可以配置 memoryCache 的大小
         */
        val calc = MemorySizeCalculator.Builder(context).build()
        // A positive configured size wins. Zero (the default) or a negative value falls back to
        // the calculator's device-dependent size.
        if(YWImageComponent.config.memoryCacheSize > 0 ){
            builder.setMemoryCache(LruResourceCache(YWImageComponent.config.memoryCacheSize.toLong()))
        }else{
            val memoryCacheSize = calc.memoryCacheSize
            builder.setMemoryCache(LruResourceCache(memoryCacheSize.toLong()))
        }
        // The bitmap pool always uses the calculator's size, and no config field overrides it.
        val bitmapPoolSize = calc.bitmapPoolSize
        builder.setBitmapPool(LruBitmapPool(bitmapPoolSize.toLong()))

        // Maps the component's DecodeFormat onto Glide's: only PREFER_RGB_565 selects 565, and any
        // other value gives ARGB_8888.
        builder.setDefaultRequestOptions(
            RequestOptions()
                .format(
                    if (YWImageComponent.config.decodeFormat == DecodeFormat.PREFER_RGB_565)
                        com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565
                    else
                        com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888
                )
        )

        // The custom monitor factory is installed only when it is enabled; otherwise Glide keeps
        // its default.
        if(YWConnectivityMonitorFactory.isEnabled()){
            builder.setConnectivityMonitorFactory(YWConnectivityMonitorFactory)
        }
        // Both calls run after the builder options above are set.
        Reporter.reportCacheStats()
        CrashFacade.init(context)
    }

    /**
     * Creates the directory if it is absent; mkdir makes only the last level, so the parent must
     * already exist.
     */
    private fun createDiskCache(): DiskCache {
        val diskCacheLocation = YWImageComponent.config.diskCachePath
        val file = File(diskCacheLocation)
        if (!file.exists()) {
            file.mkdir()
        }
        // This method has no context parameter, so the delegate uses config.context. When that is
        // null, the cache is returned without the wrapper.
        val context: Context? = YWImageComponent.config.context
        if (context != null) {
            return DiskLruCacheWrapperDelegate(
                DiskLruCacheWrapper.create(
                    file,
                    YWImageComponent.config.diskCacheSize.toLong()
                ), context
            )
        } else {
            return DiskLruCacheWrapper.create(file, YWImageComponent.config.diskCacheSize.toLong())
        }
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        // The default GlideUrl-to-InputStream loader is replaced only when the helper returns a
        // client; a null client leaves Glide's default network stack.
        val client = YWDispatchingProgressHelper.getOrCreateClient()
        if (client != null) {
            registry.replace(
                GlideUrl::class.java,
                InputStream::class.java,
                OkHttpUrlLoader.Factory(client)
            )
        }

        // append puts the SVG decoder after existing InputStream decoders, so those are tried
        // first.
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())

        // A null list skips this step. Otherwise each module registers into the same registry
        // after the SVG entries.
        YWImageComponent.config.libraryGlideModules?.forEach {
            it.registerComponents(context, glide, registry)
        }
    }

    /**
     * Manifest scanning is off, so library modules are not found that way;
     * config.libraryGlideModules supplies them instead.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

}
