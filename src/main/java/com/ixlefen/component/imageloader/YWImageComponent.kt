/*
 * Keeps the image component's global Config in a singleton. The Glide module reads its cache
 * sizes, path, decode format, context and library modules from it.
 */
package com.ixlefen.component.imageloader

import android.content.Context

import com.bumptech.glide.module.LibraryGlideModule

import java.util.concurrent.Executor

object YWImageComponent {

    /**
     * Volatile, so a replaced Config is visible across threads. The setter is private, so outside
     * code can only read it.
     */
    @Volatile
    var config = Config()
        private set

    @JvmStatic
    fun getInstance(): YWImageComponent = this

    /** Repeated loads of evicted disk-cache entries are logged (DiskLruCacheWrapperDelegate). */
    fun isCacheLogEnabled(): Boolean = config.reportRepeatLoad

    /** Load times and failures are counted and reported (RequestListenerWrapper). */
    fun isReportEnabled(): Boolean = config.analysisImgLoad

    data class Config(
        val diskCachePath:String = "",
        // 250 MB
        val diskCacheSize: Int = 262144000,
        val memoryCacheSize: Int = 0,
        var decodeFormat: DecodeFormat = DecodeFormat.PREFER_ARGB_8888,
        var context: Context? = null,
        var executor: Executor? = null,
        var libraryGlideModules: List<LibraryGlideModule>? = null,
        var reportRepeatLoad: Boolean = false,
        var analysisImgLoad: Boolean = false,
    ) {

        class Builder
    }


}
