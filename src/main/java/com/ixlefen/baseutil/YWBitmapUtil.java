package com.ixlefen.baseutil;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class YWBitmapUtil {

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** JPEG bytes, lowering the quality until they fit in maxKb kilobytes (or the quality reaches 10). */
    public static byte[] compressToJpegBytes(Bitmap bitmap, float maxKb) {
        if (bitmap == null) {
            return null;
        }
        int quality = 100;
        byte[] bytes;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > maxKb * 1024 && quality >= 10);
        return bytes;
    }

    /** The bitmap scaled down (aspect kept) until its pixel data fits in maxBytes; the same bitmap if it fits. */
    public static Bitmap scaleToByteLimit(Bitmap bitmap, int maxBytes) {
        if (bitmap == null || bitmap.getByteCount() <= maxBytes) {
            return bitmap;
        }
        double scale = Math.sqrt((double) maxBytes / bitmap.getByteCount());
        int width = Math.max(1, (int) (bitmap.getWidth() * scale));
        int height = Math.max(1, (int) (bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static boolean saveBitmapAsPng(Bitmap bitmap, String path, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A blurred copy of the region (the whole bitmap when null): shrunk by a factor that grows with radius
     * and scaled back up with filtering. recycleSource frees the source afterwards. Null when bitmap is null.
     */
    public static Bitmap blurCroppedRegion(Bitmap bitmap, boolean recycleSource, int radius, Rect region) {
        if (bitmap == null) {
            return null;
        }
        Rect r = region != null ? region : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        int factor = Math.max(2, radius / 4);
        Bitmap small = Bitmap.createScaledBitmap(cropped, Math.max(1, r.width() / factor), Math.max(1, r.height() / factor), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, r.width(), r.height(), true);
        if (recycleSource && bitmap != blurred) {
            bitmap.recycle();
        }
        return blurred;
    }
}
