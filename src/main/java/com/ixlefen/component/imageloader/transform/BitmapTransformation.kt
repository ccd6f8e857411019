/*
 * Adapts Glide's Transformation<Bitmap> to a simpler transformBitmap hook. It validates the
 * requested size, takes Glide's bitmap pool, calls the subclass with the application context, and
 * wraps any new bitmap so Glide can return it to the pool later. Subclasses must still implement
 * updateDiskCacheKey.
 */
package com.ixlefen.component.imageloader.transform

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.util.Util

abstract class BitmapTransformation : Transformation<Bitmap> {
    override fun transform(
        context: Context,
        resource: Resource<Bitmap>,
        outWidth: Int,
        outHeight: Int
    ): Resource<Bitmap> {
        // Target.SIZE_ORIGINAL passes this check; zero or other negative sizes throw before any
        // bitmap work.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw IllegalArgumentException(
                "Cannot apply transformation on width: " + outWidth + " or height: "
                        + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL"
            )
        }
        val bitmapPool: BitmapPool = Glide.get(context).bitmapPool
        val toTransform: Bitmap = resource.get()

        val applicationContext: Context = context.applicationContext

        val transformed = transformBitmap(
            applicationContext,
            bitmapPool,
            toTransform,
            outWidth,
            outHeight
        )
        // When the subclass returns the same bitmap, the original resource is kept. A new bitmap
        // becomes a BitmapResource bound to the pool.
        return if (toTransform == transformed) {
            resource
        } else BitmapResource.obtain(transformed, bitmapPool)!!
    }

    protected abstract fun transformBitmap(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap
}
