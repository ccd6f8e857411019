package com.qq.reader.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code for a text into a file, with an optional logo in its middle.
 */
public class QRCodeUtil {

    /**
     * @param widthPix   width of the QR image in pixels
     * @param heightPix  height of the QR image in pixels
     * @param logoBm     logo drawn in the middle, or null
     * @param filePath   where the image is written (PNG)
     * @param logoWidth  width of the logo in pixels
     * @param logoHeight height of the logo in pixels
     * @param margin     quiet zone around the code, in modules
     * @return whether the file was written
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm,
                                        String filePath, int logoWidth, int logoHeight, int margin) {
        if (TextUtils.isEmpty(content) || widthPix <= 0 || heightPix <= 0) {
            return false;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // High correction keeps the code readable under the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, margin);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null && logoWidth > 0 && logoHeight > 0) {
                int w = Math.min(logoWidth, widthPix / 4);
                int h = Math.min(logoHeight, heightPix / 4);
                int left = (widthPix - w) / 2;
                int top = (heightPix - h) / 2;
                new Canvas(bitmap).drawBitmap(logoBm, null, new Rect(left, top, left + w, top + h), null);
            }
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
