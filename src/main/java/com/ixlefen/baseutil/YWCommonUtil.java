/*
 * Small view and text helpers: dp conversion from the system display metrics, MD5 hex strings,
 * layout sizing, a greyscale layer, and showing or hiding the soft keyboard.
 */
package com.ixlefen.baseutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class YWCommonUtil {

    /** dp to pixels on this screen, truncated. */
    public static int dp2px(float dp) {
        // Uses the system resources, not a context, so the density is the device's; e.g. 10dp at
        // density 2.75 is 27.5, truncated to 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static int getDimensionPixelSize(int dp) {
        // The int is widened to float, so this is the same truncated dp-to-pixel result.
        return dp2px(dp);
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps a leading zero, so each byte gives exactly two characters and the
                // 16-byte digest gives 32.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null text or a missing MD5 algorithm lands here and yields the empty string, not
            // null.
            return "";
        }
    }

    /** Sets the layout size of a view that has layout params (-1 is MATCH_PARENT). */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view not yet attached to a parent may have no params; then nothing changes.
        if (params != null) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /** Draws the view in grey (no saturation) or normally again. */
    public static void setGreyMode(View view, boolean grey) {
        if (grey) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            // A hardware layer with a zero-saturation paint filter makes the view and its children
            // draw in grey; LAYER_TYPE_NONE removes the layer and its paint.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        } else {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    public static void showSoftInput(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        // Focus is requested first because the keyboard is shown for the focused view;
        // SHOW_IMPLICIT lets the system decline the request.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(IBinder windowToken, Context context) {
        if (windowToken == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }
}
