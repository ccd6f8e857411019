/*
 * Crops the input to its centred square and draws it as a circle framed by two rings: an outer
 * border and, just inside it, a padding ring, each in its own colour. transform sizes everything
 * from the shorter side. It paints the image circle first and then strokes both rings over its
 * edge. equals, hashCode and updateDiskCacheKey all use the same four values, so outputs with
 * different styles get separate memory and disk cache entries.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import androidx.annotation.Px
import java.security.MessageDigest

/**
 * 描述: 圆形边框+padding内空
 */
public class CircleBorderWithPaddingTransformation(
    @Px borderWidth: Float,
    @ColorInt borderColor: Int,
    @Px paddingWidth: Float,
    paddingColor: Int
) : BitmapTransformation(), TransformationConfig  {
    private val borderColor: Int = borderColor

    private val paddingColor: Int = paddingColor

    private val cacheKey: String = CircleBorderWithPaddingTransformation::class.java.getName()

    /**
     * Float widths are truncated here, so 4.7 becomes 4, and equality and cache keys compare the
     * truncated values.
     */
    private val borderWidth: Int = borderWidth.toInt()

    private val paddingWidth: Int = paddingWidth.toInt()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val size: Int = toTransform.width.coerceAtMost(toTransform.height)
        val r: Float = size.toFloat() / 2f
        // Example: a 200x100 input with border 4 and padding 6 gives size 100, r 50 and pw 10. The
        // image circle then has radius 41 and an 80x80 scaled shader, the border covers radii 46
        // to 50 and the padding ring covers 40 to 46.
        val pw: Int = borderWidth + paddingWidth
        val result: Bitmap = pool[size, size, getSafeConfig(toTransform)]
        result.setHasAlpha(true)
        val avatar: Bitmap = getAlphaSafeBitmap(pool, toTransform)

        val canvas: Canvas = Canvas(result)

        //无padding的图片区域
        canvas.drawCircle(
            r,
            r,
            (r - pw + 1).toFloat(),
            createScaledShaderPaint(size - pw * 2, size - pw * 2, avatar)
        )

        //边框描边，往内画
        var paint: Paint = createBorderPaint(borderWidth.toFloat(), borderColor)
        // A stroke is centred on its radius, so r - borderWidth/2 keeps the whole border inside
        // the bitmap. The image circle's extra +1 pixel of radius runs under the padding ring, so
        // no gap shows between them.
        canvas.drawCircle(r, r, r - borderWidth / 2f, paint)

        //padding描边
        paint = createBorderPaint(paddingWidth.toFloat(), paddingColor)
        // Centred half a padding width inside the border's inner edge, so the two rings touch
        // without overlapping.
        canvas.drawCircle(r, r, r - borderWidth - paddingWidth / 2f, paint)
        releaseCanvas(canvas)

        // Only a separate bitmap from getAlphaSafeBitmap goes back to the pool, because the input
        // itself is not owned here.
        if (avatar != toTransform) {
            pool.put(avatar)
        }

        return result
    }

    override fun equals(other: Any?): Boolean {
        return other is CircleBorderWithPaddingTransformation &&
            other.borderWidth == borderWidth && other.borderColor == borderColor &&
            other.paddingWidth == paddingWidth && other.paddingColor == paddingColor
    }

    override fun hashCode(): Int {
        return listOf(this.cacheKey, borderWidth, borderColor, paddingWidth, paddingColor).hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(
            (this.cacheKey + borderWidth + "," + borderColor + "," + paddingWidth + "," + paddingColor)
                .toByteArray(Charsets.UTF_8)
        )
    }
}
