/*
 * Turns a list of plain image files into an AnimationDrawable whose frames are nine-patch
 * drawables built at runtime. getAnimationDrawable first seeds the builder with one default
 * horizontal stretch, one vertical stretch and a default text area, all given in a reference
 * coordinate space. For each file it decodes a bitmap or takes a cached one, scales those regions
 * to the bitmap's real size, serialises them into a nine-patch chunk, and wraps bitmap, chunk and
 * padding into a NinePatchDrawable frame. The per-frame bitmap, sizes, chunk and padding are
 * builder fields overwritten frame by frame, so frames must be built one after another.
 */
package com.ixlefen.dreamer.bubble

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable

import com.qq.reader.component.logger.Logger
import com.ixlefen.dreamer.bubble.bean.PatchStretchBean

import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

class NinePatchDrawableBuilder{
    /**
     * State of the frame being built: loadBitmap sets it and createDrawable reads it, so for each
     * file the two must be called in that order.
     */
    private var bitmap: Bitmap? = null
    private var bitmapWidth: Int = 0
    private var bitmapHeight: Int = 0
    private var resources: Resources? = null
    private var paddingLeft: Int = 0
    private var paddingRight: Int = 0
    private var paddingTop: Int = 0
    private var paddingBottom: Int = 0
    private var ninePatchChunk: ByteArray? = null
    private var paddingRect: Rect? = null
    /**
     * 素材的参考尺寸 228*222
     */
    private var refWidth = 228
    /**
     * Together with refWidth this is the space that stretch and padding values are given in; each
     * frame multiplies by its own size and then divides by these.
     */
    private var refHeight = 222
    // 以下两变量是chunkData的数值
    private var stretchesX = mutableListOf<PatchStretchBean>()
    private var stretchesY = mutableListOf<PatchStretchBean>()

    /**
     * Shared by every builder instance: the default regions in reference coordinates, and a bitmap
     * cache keyed by absolute file path.
     */
    companion object {
        /**
         * 横向默认热区位置
         */
        private val firstStretch = PatchStretchBean(113, 115)
        /**
         * 纵向默认热区位置
         */
        private val secondStretch = PatchStretchBean(110, 112)
        /**
         * 默认可放置文字区域
         */
        private val defaultPadding = Rect(87, 84, 141, 138)
        /**
         * 缓存加载的图片
         */
        private val bitmapCache = BitmapLruCache()
    }

    private fun buildChunk(): ByteArray {
        // The buffer holds a 4-byte header of counts, then seven ints around the four padding
        // values, two ints per stretch and nine color ints. That is 8 + 2 * stretches + 9 ints;
        // with one stretch per axis it comes to (8 + 4 + 9) * 4 = 84 bytes, in native byte order.
        val chunk = ByteBuffer.allocate((8 + (stretchesX.size + stretchesY.size) * 2 + 9) * 4).order(ByteOrder.nativeOrder())
        chunk.put(1.toByte())
        chunk.put((stretchesX.size * 2).toByte())
        chunk.put((stretchesY.size * 2).toByte())
        chunk.put((9).toByte())
        chunk.putInt(0)
        chunk.putInt(0)
        chunk.putInt(paddingLeft)
        chunk.putInt(paddingRight)
        chunk.putInt(paddingTop)
        chunk.putInt(paddingBottom)
        chunk.putInt(0)
        for (ps in stretchesX) {
            // Stretch bounds are scaled with integer division, multiplying first so precision is
            // kept; for a 456-pixel-wide frame the default 113..115 becomes 226..230.
            chunk.putInt(ps.start * bitmapWidth / refWidth)
            chunk.putInt(ps.end * bitmapWidth / refWidth)
        }
        for (ps in stretchesY) {
            chunk.putInt(ps.start * bitmapHeight / refHeight)
            chunk.putInt(ps.end * bitmapHeight / refHeight)
        }
        // 九个区域的颜色值
        for (i in 0..8) {
            // This must stay at nine entries to match the header byte and the 9 in the allocated
            // size; otherwise the buffer overflows or is left short.
            chunk.putInt(1)
        }
        // Kept in ninePatchChunk; createDrawable rebuilds it so each frame uses stretches scaled
        // to its own size.
        ninePatchChunk = chunk.array()
       return ninePatchChunk!!
    }

    /**
     * 根据裁剪后图片的宽高 和参考宽高，求出现在图片的padding值
     */
    private fun buildPadding(): Rect {
        val res = Rect()
        // The padding fields hold the default Rect's edges. Left and top are used directly as
        // insets, while right and bottom are edge positions subtracted from the reference size. A
        // 228x222 frame gets insets 87, 87, 84, 84, and a 456x444 frame gets 174, 174, 168, 168.
        res.left = paddingLeft * bitmapWidth / refWidth
        res.right = (refWidth - paddingRight) * bitmapWidth / refWidth
        res.top = paddingTop * bitmapHeight / refHeight
        res.bottom = (refHeight - paddingBottom) * bitmapHeight / refHeight
        paddingRect = res
        return res
    }

    private fun setBitmap(bitmap: Bitmap?, resources: Resources?): NinePatchDrawableBuilder {
        this.bitmap = bitmap
        // A null bitmap leaves both sizes at 0, which makes every scaled stretch and padding value
        // 0.
        this.bitmapWidth = bitmap?.width?:0
        this.bitmapHeight = bitmap?.height?:0
        this.resources = resources
        return this
    }

    private fun createDrawable(): Drawable? {
        var drawable: NinePatchDrawable? = null
        // A failure while building the drawable is swallowed and yields null, which
        // getAnimationDrawable treats as a frame to skip.
        try {
            val data = buildChunk()
            val padding = buildPadding()
            drawable = NinePatchDrawable(resources, bitmap, data, padding, null)
        } catch (t: Exception) {
            // this is not a valid 9 patch...
        }
        return drawable

    }

    private fun loadBitmap(resources: Resources, file: File): NinePatchDrawableBuilder {
        val absolutePath = file.absolutePath
        // The cache is shared across builders, so a file decoded for one animation is reused by
        // the next; failed decodes are not cached and are tried again on the next call.
        var bitmap: Bitmap? = bitmapCache.getBitmap(absolutePath)
        if (bitmap == null) {
            try {
                val bitmapOptions = BitmapFactory.Options()
                // Decoding treats the file as 480 dpi and scales it to the device density, e.g. by
                // 320/480 on a 320 dpi screen. The bitmap's real size therefore varies per device,
                // and the reference-space scaling follows it.
                bitmapOptions.inDensity = 480
                bitmapOptions.inTargetDensity = resources.displayMetrics.densityDpi
                bitmap = BitmapFactory.decodeFile(absolutePath, bitmapOptions)
            } catch (e: Throwable) {
                e.printStackTrace()
                bitmap = null
            }

            if (bitmap != null) {
                bitmapCache.putBitmap(absolutePath, bitmap)
            }
        }

        return setBitmap(bitmap, resources)
    }

    private fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom
    }

    private fun addStretchX(stretch: PatchStretchBean) {
        // The same companion instances are added on every getAnimationDrawable call, so this check
        // keeps the stretch lists from growing when one builder is reused.
        if (stretchesX.contains(stretch)) {
            return
        }
        stretchesX.add(stretch)
    }

    private fun addStretchY(stretch: PatchStretchBean) {
        if (stretchesY.contains(stretch)) {
            return
        }
        stretchesY.add(stretch)
    }

    /**
     * @param count 动画重复次数 count<=0 时只播放一次
     */
    fun getAnimationDrawable(
        resources: Resources,
        files: List<File>?,
        count: Int,
        frameDuration: Int
    ): AnimationDrawable? {
        var frameDuration = frameDuration
        // A non-positive duration falls back to 100 ms per frame.
        if (frameDuration <= 0) {
            frameDuration = 100
        }
        val startTime = System.currentTimeMillis()
        // A null or empty list returns null before any builder state is touched.
        if(files.isNullOrEmpty()){
            return null
        }
        addStretchX(firstStretch)
        addStretchY(secondStretch)
        setPadding(defaultPadding.left, defaultPadding.top, defaultPadding.right, defaultPadding.bottom)
        val animationDrawable = CanStopAnimationDrawable()
        // The repeat count is only set for positive counts; otherwise the one-shot flag set after
        // the loop makes the animation play once.
        if (count > 0) {
            animationDrawable.setRepeatCount(count)
        }
        files.forEachIndexed { _, file ->
            val frame = loadBitmap(resources, file).createDrawable()
            // Frames that failed to build are skipped, so the result can hold fewer frames than
            // files, or none at all.
            frame?.apply {
                animationDrawable.addFrame(this, frameDuration)
            }
        }
        /**
         * setOneShot 不要加到build链中，这个和view的setAlpha()一样属于Drawable自身的属性
         */
        animationDrawable.isOneShot = count <= 0
        Logger.i("NinePatchDrawableBuilde", "getAnimationDrawable: 耗时 = ${System.currentTimeMillis() - startTime} ms")
        return animationDrawable
    }
}
