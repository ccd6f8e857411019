/*
 * Rounds each corner of a bitmap with its own radius. The radii are packed once into the
 * eight-value array that Path.addRoundRect expects. The path fills a same-sized pooled bitmap
 * through a shader over an alpha-safe copy of the source, and any such copy is returned to the
 * pool. The array's contents drive both equality and the cache keys.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import androidx.annotation.Px
import java.security.MessageDigest

/**
 * 四个圆角分别可设置的圆角"变换"。
 *
 * @param topLeft 左上角圆角半径
 * @param topRight 右上角圆角半径
 * @param bottomLeft 左下角圆角半径
 * @param bottomRight 右下圆角半径
 */
internal class RoundDetailTransformation constructor(
    @Px topLeft: Float,
    @Px topRight: Float,
    @Px bottomRight: Float,
    @Px bottomLeft: Float
) : BitmapTransformation(), TransformationConfig {

    private val cacheKey = RoundDetailTransformation::class.java.name

    /**
     * Each corner contributes equal x and y radii, in the order top-left, top-right, bottom-right,
     * bottom-left, as the path API requires. The constructor parameters follow the same order, so
     * positional callers must pass bottomRight before bottomLeft.
     */
    private val radii = floatArrayOf(
        topLeft, topLeft,
        topRight, topRight,
        bottomRight, bottomRight,
        bottomLeft, bottomLeft
    )

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        val bitmap = pool.get(width, height, getSafeConfig(toTransform)).apply {
            setHasAlpha(true)
        }

        val alphaSafeBitmap = getAlphaSafeBitmap(pool, toTransform)
        val canvas = Canvas(bitmap)

        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val path = Path().apply {
            addRoundRect(rect, radii, Path.Direction.CW)
        }
        canvas.drawPath(path, createShaderPaint(alphaSafeBitmap))

        if (alphaSafeBitmap != toTransform) {
            pool.put(alphaSafeBitmap)
        }
        return bitmap
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundDetailTransformation && radii.contentEquals(other.radii)
    }

    override fun hashCode(): Int {
        return 31 * cacheKey.hashCode() + radii.contentHashCode()
    }

    /**
     * The key is the class name followed by the array text. For an 8px top-left corner only, that
     * text is "[8.0, 8.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0]".
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey.toByteArray())
        messageDigest.update(radii.contentToString().toByteArray())
    }
}
