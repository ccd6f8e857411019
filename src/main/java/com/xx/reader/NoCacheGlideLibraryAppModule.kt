/*
 * Registers Glide components during setup: when the helper returns an OkHttp client, GlideUrl
 * loads are fetched as InputStream through it, and SVG support is added by decoding streams into
 * SVG and transcoding SVG into PictureDrawable.
 */
package com.xx.reader

import android.content.Context
import android.graphics.drawable.PictureDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.LibraryGlideModule
import com.caverock.androidsvg.SVG
import com.xx.reader.common.NoCacheYwDispatchingProgressHelper
import com.ixlefen.component.imageloader.decoder.SvgDecoder
import com.ixlefen.component.imageloader.decoder.SvgDrawableTranscoder

import java.io.InputStream

@GlideModule
class NoCacheGlideLibraryAppModule : LibraryGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val client = NoCacheYwDispatchingProgressHelper.obtainClient(context)
        // A null client leaves Glide's default URL loader in place; the SVG registrations below
        // apply either way.
        client?.let {
            // replace drops earlier loaders for this model and data pair.
            registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(it))
        }
        // Register the transcoder that will transcode our SVG object into a PictureDrawable
        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
            .append(InputStream::class.java, SVG::class.java, SvgDecoder())
    }
}
