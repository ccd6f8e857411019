/*
 * Crops a bitmap to a circle of its shorter side and rings it with a border, on Glide's own
 * BitmapTransformation base. The image is painted inset by the border width, and the border is
 * drawn over its edge. Both are drawn on a pooled square bitmap that becomes the result.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import androidx.annotation.Px
import java.security.MessageDigest

class CircleBorderTransformation(
    @Px width: Float,
    @ColorInt private val borderColor: Int
) : com.bumptech.glide.load.resource.bitmap.BitmapTransformation(), TransformationConfig {
    private val id: String = CircleBorderTransformation::class.java.name
    /**
     * Truncated, so a width of 3.7f gives a 3-pixel border for drawing, equality and the cache
     * key.
     */
    private val borderWidth: Int = width.toInt()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The result is size by size whatever outWidth and outHeight ask for; 200x300 gives 200,
        // so r is 100.
        val size = toTransform.width.coerceAtMost(toTransform.height)
        val r = size / 2f
        val dest = pool[size, size, getSafeConfig(toTransform)]
        dest.setHasAlpha(true)
        val source = getAlphaSafeBitmap(pool, toTransform)
        // With a border of 4, the image circle has radius 96 and its shader is scaled to 192
        // pixels. The ring is centred at 98, half the border inward.
        val canvas = Canvas(dest)
        // 绘制图片
        canvas.drawCircle(
            r,
            r,
            r - borderWidth,
            createScaledShaderPaint(size - borderWidth * 2, size - borderWidth * 2, source)
        )
        // 绘制边框
        canvas.drawCircle(
            r,
            r,
            r - borderWidth / 2f,
            createBorderPaint(borderWidth.toFloat(), borderColor)
        )
        releaseCanvas(canvas)

        if (source != toTransform) {
            pool.put(source)
        }
        return dest
    }

    /**
     * Equality and the cache key include border width and colour.
     */
    override fun equals(other: Any?): Boolean {
        return other is CircleBorderTransformation && other.borderWidth == borderWidth && other.borderColor == borderColor
    }

    override fun hashCode(): Int {
        return (id.hashCode() * 31 + borderWidth) * 31 + borderColor
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The colon keeps width 1 with colour 23 apart from width 12 with colour 3.
        messageDigest.update("$id$borderWidth:$borderColor".toByteArray())
    }
}
