/*
 * Image view that paints its bitmap through a BitmapShader instead of the usual ImageView drawing,
 * scaled and centred in the canvas with a one-pixel inset. Only BitmapDrawable images are drawn.
 * For any other drawable, or none, onDraw draws nothing, because the superclass is never called.
 */
package com.ixlefen.dreamer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.qq.reader.statistics.hook.view.HookAppCompatImageView;

public class RotationImageView extends HookAppCompatImageView {


    private Paint paint = new Paint();
    private Matrix matrix;

    public RotationImageView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    public RotationImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    public RotationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        matrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) getDrawable()).getBitmap();
            BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            float scale;
            // A wider bitmap is scaled to the canvas height and centred horizontally; otherwise it
            // is scaled to the width and centred vertically. Example: a 300x200 bitmap on a
            // 100x100 canvas gets scale 0.5, width 150 and shift -25.
            if (bmp.getWidth()>bmp.getHeight()) {
                scale = (float) canvas.getHeight() / (float) bmp.getHeight();
                matrix.setScale(scale, scale);
                matrix.postTranslate((canvas.getWidth() - bmp.getWidth() * scale) * 0.5f, 0);
            } else {
                scale = (float) canvas.getWidth() / (float) bmp.getWidth();
                matrix.setScale(scale, scale);
                matrix.postTranslate(0, (canvas.getHeight() - bmp.getHeight() * scale) * 0.5f);
            }
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);

            // The translation also moves the shader, so the bitmap shifts 1 px along with the
            // rectangle, which ends 1 px short of the right and bottom edges.
            canvas.translate(1, 1);
            canvas.drawRect(0, 0, canvas.getWidth() - 2, canvas.getHeight() - 2, paint);
        }
    }
}
