/*
 * Glide transformation that scales an image to cover a fixed target size and uses
 * verticalOffsetRatio to choose which vertical band is kept. transform works out a uniform scale
 * and a translation, clamps the vertical shift so no blank rows appear, and draws into a pooled
 * bitmap of the target size. equals, hashCode and updateDiskCacheKey all depend on the same three
 * constructor values, so instances with equal values share cached results.
 */
package com.xx.reader.virtualcharacter.ui.create.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.qq.reader.component.logger.Logger
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.concurrent.locks.ReentrantLock

class VCHDImageCrop(
    private val targetWidth: Int,
    private val targetHeight: Int,
    private val verticalOffsetRatio: Float
) : BitmapTransformation() {

    private val ID = "com.xx.reader.virtualcharacter.ui.create.view.VCHDImageCrop"
    private val ID_BYTES: ByteArray = ID.toByteArray(Key.CHARSET)
    private val LOCK = ReentrantLock()
    private val PAINT =
        Paint(6)

    private fun drawScaled(srcBitmap: Bitmap, dstBitmap: Bitmap, matrix: Matrix) {
        // The lock ensures only one draw runs at a time through the shared Paint. setBitmap(null)
        // detaches the destination before the canvas is dropped.
        LOCK.lock()
        try {
            val canvas = Canvas(dstBitmap)
            canvas.drawBitmap(srcBitmap, matrix, PAINT)
            canvas.setBitmap(null as Bitmap?)
        } finally {
            LOCK.unlock()
        }
    }

    /**
     * Falls back to ARGB_8888 when the source reports no config.
     */
    private fun pickConfig(bitmap: Bitmap): Bitmap.Config {
        return bitmap.config
            ?: Bitmap.Config.ARGB_8888
    }

    override fun transform(
        bitmapPool: BitmapPool,
        bitmap: Bitmap,
        idx: Int,
        idy: Int
    ): Bitmap {
        val matrix = Matrix()
        val scale: Float
        var dx: Float
        var dy: Float
        // Cross-multiplying compares the aspect ratios without division. For example, a 1000x1000
        // source into 300x400 gives 400000 > 300000, so this branch runs: scale 0.4, dx = (300 -
        // 400) * 0.5 = -50 and dy = 0.
        if (bitmap.width * targetHeight > targetWidth * bitmap.height) {
            // 图片比目标更宽：按高度缩放，水平居中
            scale = targetHeight.toFloat() / bitmap.height.toFloat()
            dx = (targetWidth.toFloat() - bitmap.width.toFloat() * scale) * 0.5f
            dy =
                (targetHeight.toFloat() - bitmap.height.toFloat() * scale) * (verticalOffsetRatio - 0.5f)

        } else {
            // 图片比目标更高：按宽度缩放，垂直位置由verticalOffsetRatio决定（0顶部对齐，1底部对齐）
            scale = targetWidth.toFloat() / bitmap.width.toFloat()
            dx = (targetWidth.toFloat() - bitmap.width.toFloat() * scale) * 0.5f
            // For example, a 600x1200 source into 300x400 gives scale 0.5 and a scaled height of
            // 600, so the overflow is -200. dy = -100 + (-200)(r - 0.5), which is 0 at r = 0 and
            // -200 at r = 1.
            dy = (targetHeight.toFloat() - bitmap.height.toFloat() * scale) * 0.5f + (targetHeight.toFloat()
                    - bitmap.height.toFloat() * scale) * (verticalOffsetRatio - 0.5f)
        }
        Logger.i(
            "VCHDImageCrop",
            "transform: targetWidth=$targetWidth, targetHeight=$targetHeight, verticalOffsetRatio=$verticalOffsetRatio, bitmapWidth=${bitmap.width}, bitmapHeight=${bitmap.height}, scale=$scale, dx=$dx, dy=$dy"
        )
        // These two checks keep dy between (targetHeight - scaledHeight) and 0, so a ratio outside
        // 0..1 cannot pull the image past an edge.
        if (dy > 0) {
            Logger.w("VCHDImageCrop", "dy exceed top")
            dy = 0f
        }
        if (dy < targetHeight - bitmap.height * scale) {
            Logger.w("VCHDImageCrop", "dy exceed bottom")
            dy = targetHeight - bitmap.height * scale
        }
        // postTranslate applies after the scale, so dx and dy are measured in target pixels.
        matrix.setScale(scale, scale)
        matrix.postTranslate(dx, dy)
        val result = bitmapPool.get(targetWidth, targetHeight, pickConfig(bitmap))
        drawScaled(bitmap, result, matrix)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (null != other && VCHDImageCrop::class.java == other.javaClass) {
            val crop = other as VCHDImageCrop
            return if (this.targetWidth != crop.targetWidth) {
                false
            } else if (this.targetHeight != crop.targetHeight) {
                false
            } else {
                // The ratio must match exactly; there is no tolerance.
                crop.verticalOffsetRatio.compareTo(this.verticalOffsetRatio) == 0
            }
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        // Mixes the three fields. For example, 300x400 with ratio 0 gives 31 * (9300 + 400) =
        // 300700.
        return 31 * (31 * this.targetWidth + this.targetHeight) +
            if (this.verticalOffsetRatio != 0f) this.verticalOffsetRatio.toBits() else 0
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(this.ID_BYTES)
        // The buffer holds two ints and one float (12 bytes), and the last 4 of its 16 bytes stay
        // zero.
        val radiusData =
            ByteBuffer.allocate(16).putInt(this.targetWidth).putInt(this.targetHeight)
                .putFloat(this.verticalOffsetRatio).array()
        messageDigest.update(radiusData)
    }
}
