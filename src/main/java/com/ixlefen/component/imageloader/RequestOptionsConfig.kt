/*
 * Keeps one shared default set of image request options and lets callers derive changed copies of
 * it without altering the original. A caller reads the shared RequestConfig through
 * getDefaultConfig, turns it (or any other config) into a Builder with toBuilder, changes fields
 * through the builder's setters, and calls build to get a new RequestConfig. The builder copies
 * every field in when it is created and back out on build, so fields without a setter pass through
 * unchanged. The nested enums pair each option value with an integer code.
 */
package com.ixlefen.component.imageloader

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation
import androidx.annotation.Px

/**
 * 图片加载请求参数
 * @param allowHardware 是否允许使用硬件加速
 * @param skipMemoryCache 是否跳过内存缓存
 * @param diskCacheStrategy 磁盘缓存策略
 * @param loadType 加载类型
 * @param priority 加载优先级
 * @param loopCount 图片播放次数
 * @param onlyCache 仅从缓存中获取图片
 * @param overrideWidth 指定宽度
 * @param overrideHeight 指定高度
 * @param placeHolderResId 占位图资源 R值
 * @param placeHolderDrawable 占位图
 * @param errorResId 失败图资源 R值
 * @param errorDrawable 失败图
 * @param thumbnailUrl 缩略图
 * @param dontAnim 不使用默认动画
 * @param blur 是否使用高斯模糊
 * @param blurRadius 高斯模糊半径
 * @param grayScale 是否使用黑白图
 * @param circleCrop 是否裁剪为圆形
 * @param roundedCorners 是否设置圆角
 * @param roundRadius 圆角半径
 * @param topLeftRadius 圆角左上
 * @param topRightRadius 圆角右上
 * @param bottomLeftRadius 圆角左下
 * @param bottomRightRadius 圆角右下
 * @param paddingColor 内边距填充背景色
 * @param paddingWidth 内边距宽度
 * @param borderWidth 边框宽度
 * @param borderColor 边框颜色
 * @param coverMask 是否使用遮罩
 * @param maskColor 遮罩颜色
 * @param maskDrawable 遮罩
 * @param maskPorterDuffMode 遮罩绘制方式
 */
object RequestOptionsConfig {

    @Volatile
    private var defaultConfig: RequestConfig = RequestConfig()

    @JvmStatic
    fun getDefaultConfig(): RequestConfig {
        return defaultConfig
    }

    /**
     * Being a data class, equals and hashCode compare all 39 constructor fields, and copy creates
     * a new instance that shares the same Drawable, Transformation, List and Key objects rather
     * than duplicating them. Most fields are val, but nine are var (overrideWidth, overrideHeight,
     * placeHolderResId, errorResId, roundedCorners, roundRadius, borderWidth, borderColor,
     * transform) and can be reassigned on an existing instance, which also changes what equals and
     * hashCode report for it.
     */
    data class RequestConfig(
        val allowHardware: Boolean = true,
        val skipMemoryCache: Boolean = false,
        val diskCacheStrategy: DiskCache = DiskCache.AUTOMATIC,
        val priority: LoadPriority = LoadPriority.HIGH,
        val loopCount: Int = -1,
        val onlyCache: Boolean = false,
        @Px var overrideWidth: Int = 0,
        @Px var overrideHeight: Int = 0,
        @DrawableRes var placeHolderResId: Int = 0,
        val placeHolderDrawable: Drawable? = null,
        @DrawableRes var errorResId: Int = 0,
        val errorDrawable: Drawable? = null,
        val thumbnailUrl: String = "",
        val dontAnim: Boolean = false,
        val loadType: LoadType = LoadType.DRAWABLE,
        val blur: Boolean = false,
        val blurRadius: Float = 25f,
        val grayScale: Boolean = false,
        val circleCrop: Boolean = false,
        @Px var roundedCorners: Boolean = false,
        @Px var roundRadius: Int = 0,
        @Px val topLeftRadius: Int = 0,
        @Px val topRightRadius: Int = 0,
        @Px val bottomLeftRadius: Int = 0,
        @Px val bottomRightRadius: Int = 0,
        val paddingColor: Int = 0,
        @Px val paddingWidth: Int = 0,
        @Px var borderWidth: Int = 0,
        @ColorInt var borderColor: Int = Color.BLACK,
        val coverMask: Boolean = false,
        @ColorInt val maskColor: Int = 0,
        val maskDrawable: Drawable? = null,
        val maskPorterDuffMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN,
        val decodeFormat: DecodeFormat? = null,
        var transform: Transformation<Bitmap>? = null,
        val multiTransformation: List<Transformation<Bitmap>>? = null,
        val scaleType: ScaleType = ScaleType.RESOURCE, // 图片类型：默认 RESOURCE。其他类型：FIT_CENTER、CENTER_CROP、CENTER_INSIDE
        val signature: Key? = null,
        val screenDensity: Boolean = false  // 是否使用屏幕密度
    ) {
        // Each constant carries a code equal to its declaration position plus one, e.g.
        // CENTER_CROP is second and has scaleType 2; reading scaleType rather than ordinal keeps
        // the stored integer stable if the constants are reordered.
        enum class ScaleType(val scaleType: Int) {
            RESOURCE(1), CENTER_CROP(2), FIT_CENTER(3), CENTER_INSIDE(4)
        }

        // Codes run from 1 to 4 in declaration order; DRAWABLE, the RequestConfig default, has
        // type 1.
        enum class LoadType(val type: Int) {
            DRAWABLE(1), GIF(2), WEP(3), SVG(4)
        }

        // NONE through ALL take codes 1 to 5 in declaration order; AUTOMATIC, the default for
        // diskCacheStrategy, carries strategy 2.
        enum class DiskCache(val strategy: Int) {
            NONE(1), AUTOMATIC(2), RESOURCE(3), DATA(4), ALL(5)
        }

        // Codes rise with declaration order from LOW at 1 to IMMEDIATE at 4, so comparing the
        // priority integers orders the constants the same way as their declaration; the default
        // HIGH is 3.
        enum class LoadPriority(val priority: Int) {
            LOW(1), NORMAL(2), HIGH(3), IMMEDIATE(4)
        }
        // A round trip keeps every field.
        fun toBuilder(): Builder {
            // Passes this config to the builder, whose init reads each field, so the builder
            // starts as an exact image of the receiver rather than of the shared default.
            return Builder(this)
        }

        // The builder starts from the given config's values. The initial values below never
        // survive, because init overwrites each one.
        class Builder (requestConfig: RequestConfig) {
            /**
             * The builder keeps a private mutable mirror of every RequestConfig field with the
             * same name and type. A field added to RequestConfig also needs a slot here, a line in
             * init and an argument in build; without the build argument, copy takes that field
             * from the default config instead.
             */
            private var allowHardware: Boolean = true
            private var skipMemoryCache: Boolean = false
            private var diskCacheStrategy: DiskCache = DiskCache.AUTOMATIC
            private var priority: LoadPriority = LoadPriority.HIGH
            private var loopCount: Int = -1
            private var onlyCache: Boolean = false
            private var overrideWidth: Int = 0
            private var overrideHeight: Int = 0
            private var placeHolderResId: Int = 0
            private var placeHolderDrawable: Drawable? = null
            private var errorResId: Int = 0
            private var errorDrawable: Drawable? = null
            private var thumbnailUrl: String = ""
            private var dontAnim: Boolean = false
            private var loadType: LoadType = LoadType.DRAWABLE
            private var blur: Boolean = false
            private var blurRadius: Float = 25f
            private var grayScale: Boolean = false
            private var circleCrop: Boolean = false
            private var roundedCorners: Boolean = false
            private var roundRadius: Int = 0
            private var topLeftRadius: Int = 0
            private var topRightRadius: Int = 0
            private var bottomLeftRadius: Int = 0
            private var bottomRightRadius: Int = 0
            private var paddingColor: Int = 0
            private var paddingWidth: Int = 0
            private var borderWidth: Int = 0
            private var borderColor: Int = Color.BLACK
            private var coverMask: Boolean = false
            private var maskColor: Int = 0
            private var maskDrawable: Drawable? = null
            private var maskPorterDuffMode: PorterDuff.Mode = PorterDuff.Mode.SRC_IN
            private var decodeFormat: DecodeFormat? = null
            private var transform: Transformation<Bitmap>? = null
            private var multiTransformation: List<Transformation<Bitmap>>? = null
            private var scaleType: ScaleType = ScaleType.RESOURCE // 图片类型：默认 RESOURCE。其他类型：FIT_CENTER、CENTER_CROP、CENTER_INSIDE
            private var signature: Key? = null
            private var screenDensity: Boolean = false  // 是否使用屏幕密度

            /**
             * Kotlin runs property initializers and init blocks in the order they are written, so
             * this block must stay below the property declarations; a property declared after it
             * would have its initializer run later and replace the value copied from
             * requestConfig.
             */
            init {
                this.loadType = requestConfig.loadType
                this.allowHardware = requestConfig.allowHardware
                this.skipMemoryCache = requestConfig.skipMemoryCache
                this.diskCacheStrategy = requestConfig.diskCacheStrategy
                this.priority = requestConfig.priority
                this.loopCount = requestConfig.loopCount
                this.overrideWidth = requestConfig.overrideWidth
                this.overrideHeight = requestConfig.overrideHeight
                this.placeHolderResId = requestConfig.placeHolderResId
                this.placeHolderDrawable = requestConfig.placeHolderDrawable
                this.errorResId = requestConfig.errorResId
                this.errorDrawable = requestConfig.errorDrawable
                this.dontAnim = requestConfig.dontAnim
                this.blur = requestConfig.blur
                this.blurRadius = requestConfig.blurRadius
                this.grayScale = requestConfig.grayScale
                this.borderWidth = requestConfig.borderWidth
                this.borderColor = requestConfig.borderColor
                this.roundedCorners = requestConfig.roundedCorners
                this.roundRadius = requestConfig.roundRadius
                this.thumbnailUrl = requestConfig.thumbnailUrl
                this.topLeftRadius = requestConfig.topLeftRadius
                this.topRightRadius = requestConfig.topRightRadius
                this.bottomLeftRadius = requestConfig.bottomLeftRadius
                this.bottomRightRadius = requestConfig.bottomRightRadius
                this.paddingColor = requestConfig.paddingColor
                this.paddingWidth = requestConfig.paddingWidth
                this.coverMask = requestConfig.coverMask
                this.maskDrawable = requestConfig.maskDrawable
                this.maskColor = requestConfig.maskColor
                this.maskPorterDuffMode = requestConfig.maskPorterDuffMode
                this.onlyCache = requestConfig.onlyCache
                this.decodeFormat = requestConfig.decodeFormat
                this.circleCrop = requestConfig.circleCrop
                this.transform = requestConfig.transform
                this.multiTransformation = requestConfig.multiTransformation
                this.scaleType = requestConfig.scaleType
                this.signature = requestConfig.signature
                this.screenDensity = requestConfig.screenDensity
            }

            /**
             * Each setter writes one builder field and returns the same builder so calls can be
             * chained, e.g. config.toBuilder().setCircleCrop(true).build(). Only
             * diskCacheStrategy, placeHolderResId and circleCrop have setters; every other field
             * keeps the value copied in by init.
             */
            fun setDiskCacheStrategy(
                diskCacheStrategy: DiskCache
            ): Builder {
                this.diskCacheStrategy = diskCacheStrategy
                return this
            }

            /**
             * The id is stored as given and reaches the built config unchanged; 0 is also the
             * RequestConfig default.
             */
            fun setPlaceHolderResId(placeHolderResId: Int): Builder {
                this.placeHolderResId = placeHolderResId
                return this
            }

            /**
             * Only this builder field changes; build then returns a new config whose circleCrop is
             * this value, while the config the builder came from keeps its own.
             */
            fun setCircleCrop(circleCrop: Boolean): Builder {
                this.circleCrop = circleCrop
                return this
            }

            // Every field is taken from the builder
            fun build(): RequestConfig {
                // All fields come from the builder, which holds the values of the config it was
                // made from plus any changes set on it.
                return RequestOptionsConfig.getDefaultConfig().copy(
                    allowHardware = this.allowHardware,
                    skipMemoryCache = this.skipMemoryCache,
                    diskCacheStrategy = this.diskCacheStrategy,
                    priority = this.priority,
                    loopCount = this.loopCount,
                    onlyCache = this.onlyCache,
                    overrideWidth = this.overrideWidth,
                    overrideHeight = this.overrideHeight,
                    placeHolderResId = this.placeHolderResId,
                    placeHolderDrawable = this.placeHolderDrawable,
                    errorResId = this.errorResId,
                    errorDrawable = this.errorDrawable,
                    thumbnailUrl = this.thumbnailUrl,
                    dontAnim = this.dontAnim,
                    loadType = this.loadType,
                    blur = this.blur,
                    blurRadius = this.blurRadius,
                    grayScale = this.grayScale,
                    circleCrop = this.circleCrop,
                    roundedCorners = this.roundedCorners,
                    roundRadius = this.roundRadius,
                    topLeftRadius = this.topLeftRadius,
                    topRightRadius = this.topRightRadius,
                    bottomLeftRadius = this.bottomLeftRadius,
                    bottomRightRadius = this.bottomRightRadius,
                    paddingColor = this.paddingColor,
                    paddingWidth = this.paddingWidth,
                    borderWidth = this.borderWidth,
                    borderColor = this.borderColor,
                    coverMask = this.coverMask,
                    maskColor = this.maskColor,
                    maskDrawable = this.maskDrawable,
                    maskPorterDuffMode = this.maskPorterDuffMode,
                    decodeFormat = this.decodeFormat,
                    transform = this.transform,
                    multiTransformation = this.multiTransformation,
                    scaleType = this.scaleType,
                    signature = this.signature,
                    screenDensity = this.screenDensity
                )
            }
        }
    }
}
