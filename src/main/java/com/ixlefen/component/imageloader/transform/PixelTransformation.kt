/*
 * Pixelates a bitmap. A same-sized pooled output is filled with square cells of pixelSize px, and
 * each cell is painted in the colour of the source pixel at its centre. The source is first made
 * alpha-capable through getAlphaSafeBitmap, and that intermediate copy goes back to the pool
 * afterwards. The px cell size also feeds equals, hashCode and the disk cache key, so pixelations
 * with different cell sizes are cached apart.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * "像素化"变换类。
 *
 * @property pixelSize 内部方格像是的尺寸，单位 px
 */
internal class PixelTransformation @JvmOverloads constructor(
    pixelSizeDp: Float = 1f
) : BitmapTransformation(), TransformationConfig {

    private val cacheKey = PixelTransformation::class.java.name
    /**
     * Converted once at construction with dpToPx, so 1dp at density 2.75 gives 3px. Equality and
     * cache keys use this px value, so two dp values that round to the same px compare equal.
     */
    private val pixelSize = pixelSizeDp.dpToPx()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val resultBitmap = pool.get(
            toTransform.width,
            toTransform.height,
            getSafeConfig(toTransform)
        ).apply {
            setHasAlpha(true)
        }
        val transformBitmap = getAlphaSafeBitmap(pool, toTransform)
        val canvas = Canvas(resultBitmap)

        // Cell indices run over outWidth by outHeight. Each index is scaled by pixelSize to a
        // pixel offset below, and cells that fall outside the source are dropped by the bounds
        // check.
        for (left in 0 until outWidth) {
            for (top in 0 until outHeight) {
                val afterDrawLeft = left * pixelSize
                val afterDrawTop = top * pixelSize

                // Only cells whose far edge stays strictly inside the bitmap's width and height are
                // painted. A cell ending exactly on the edge is skipped too.
                if (afterDrawLeft + pixelSize < transformBitmap.width && afterDrawTop + pixelSize < transformBitmap.height) {
                    // Samples the single pixel at the cell centre. With pixelSize 3 and cell (2,
                    // 1), the offset is (6, 3) and the sample is (7, 4), after truncating 7.5 and
                    // 4.5.
                    val averageColor = transformBitmap.getPixel(
                        (afterDrawLeft + pixelSize / 2f).toInt(),
                        (afterDrawTop + pixelSize / 2f).toInt()
                    )
                    val rectF = RectF(
                        afterDrawLeft.toFloat(),
                        afterDrawTop.toFloat(),
                        afterDrawLeft + pixelSize.toFloat(),
                        afterDrawTop + pixelSize.toFloat()
                    )
                    canvas.drawRect(
                        rectF,
                        getDefaultPaint(averageColor)
                    )
                }
            }
        }

        // Only a pooled copy made by getAlphaSafeBitmap goes back to the pool; the original input
        // is never put there.
        if (transformBitmap != toTransform) {
            pool.put(transformBitmap)
        }
        return resultBitmap

    }

    override fun equals(other: Any?): Boolean {
        return other is PixelTransformation && other.pixelSize == pixelSize
    }

    override fun hashCode(): Int {
        return cacheKey.hashCode() * 31 + pixelSize.hashCode()
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((cacheKey + pixelSize).toByteArray())
    }
}
