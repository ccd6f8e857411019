/*
 * A Glide Transformation that scales a bitmap evenly so that its width becomes targetWidth,
 * ignoring the outWidth and outHeight that Glide passes in. Its identity is the string
 * "WidthTransFormation(w)": equals, hashCode and the disk cache key all derive from it. Two
 * instances with the same width therefore count as the same transformation for Glide's memory and
 * disk caches.
 */
package com.qq.reader.common.imageloader.transFormation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

/**
 * 图片按照宽压缩
 */

public class WidthTransFormation implements Transformation<Bitmap> {

    private int targetWidth;

    private BitmapPool bitmapPool;

    public WidthTransFormation(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Same class plus equal hash codes of the cache-key strings counts as equal, which in
        // practice means the same targetWidth.
        return obj.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        if (resource.get() == null) {
            //invalid data resource
            return null;
        }
        int base_width = resource.get().getWidth();
        int base_height = resource.get().getHeight();
        // Both axes use the width ratio, so the aspect ratio is kept; for example, a 1000x500
        // bitmap with targetWidth 250 gives scale 0.25 and a 250x125 result.
        float scalW = ((float) targetWidth) / base_width;
        Matrix matrix = new Matrix();
        matrix.postScale(scalW, scalW);
        // The last argument, true, turns on filtering for smoother scaling.
        Bitmap result = Bitmap.createBitmap(resource.get(), 0, 0, base_width, base_height, matrix,
                true);

        // The new bitmap is wrapped with Glide's shared pool so Glide can recycle it when the
        // resource is released.
        return BitmapResource.obtain(result,
                Glide.get(context).getBitmapPool());

    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getCacheKey().getBytes());
    }

    public String getCacheKey() {
        return "WidthTransFormation(" + targetWidth + ")";
    }
}
