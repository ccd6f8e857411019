/*
 * Draws the input unchanged and then floods a single colour over it, tinting or hiding the image.
 * The colour takes part in equals, hashCode and the disk cache key, so each colour is cached
 * separately.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 描述: 颜色蒙层
 */
public class MaskColorTransformation(@ColorInt color: Int) : BitmapTransformation(), TransformationConfig {
    private val color: Int = color

    private val cacheKey: String = MaskColorTransformation::class.java.name

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width: Int = toTransform.getWidth()
        val height: Int = toTransform.getHeight()

        val result: Bitmap = pool[width, height, getSafeConfig(toTransform)]
        result.setHasAlpha(true)

        val canvas: Canvas = Canvas(result)

        val avatar: Bitmap = getAlphaSafeBitmap(pool, toTransform)
        val paint: Paint = createShaderPaint(avatar)
        // The shader paint fills the full rectangle, so the result has the input's size and no
        // crop.
        canvas.drawRect((RectF(0f, 0f, width.toFloat(), height.toFloat())), paint)

        // drawColor uses normal source-over blending, so alpha decides the effect. For example,
        // 0x80000000 darkens every pixel by half, while an opaque colour covers the image
        // entirely.
        canvas.drawColor(this.color)
        releaseCanvas(canvas)

        if (avatar != toTransform) {
            pool.put(avatar)
        }

        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is MaskColorTransformation && other.color == this.color
    }

    override fun hashCode(): Int {
        // Int overflow wraps silently here, which keeps the result in range.
        return 31 * this.cacheKey.hashCode() + this.color
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The colour is appended as a signed decimal, so 0xFF000000 contributes "-16777216" to the
        // key.
        messageDigest.update((this.cacheKey + this.color).toByteArray(Charsets.UTF_8))
    }
}
