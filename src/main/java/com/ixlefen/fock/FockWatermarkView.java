/*
 * Draws a text code as a barely visible pattern over a view: it turns the code into a boolean
 * pixel matrix, paints it into a bitmap, and tiles that bitmap across the screen at alpha 1 and,
 * if enabled, squeezes it into a one-pixel strip at the bottom edge. The full-screen bitmap and
 * the code are static, so all instances share them; any change to the code or text color recycles
 * the shared bitmap and onDraw rebuilds it lazily.
 */
package com.ixlefen.fock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.qq.reader.statistics.hook.view.HookView;

@SuppressLint("ViewConstructor")
public class FockWatermarkView extends HookView {

    private int mWidth;
    private int mHeight;
    private final int mBitWidth = 400;
    /**
     * Scaled by density in the constructor, e.g. density 3 gives ceil(10 * 3) = 30 px per row.
     */
    private int mBitHeight = 10;
    private Paint mPaint;
    private static Bitmap mBitmap;
    private boolean isDark = false;
    private int mCount = 0;
    private boolean showBottomCode = false;
    private boolean showFullscreenCode = true;
    private static String code;
    private int mBottomHeight = 1;
    private float density = 1;
    private int currentTextColor;
    private int bottomStrokeColor;

    public FockWatermarkView(Context context, String code, boolean showBottomCode, int textColor, int bottomStrokeColor) {
        super(context, null);
        this.density = context.getResources().getDisplayMetrics().density;
        this.mBitHeight = (int) Math.ceil(mBitHeight * this.density);
        this.mBottomHeight = (int) Math.ceil(mBottomHeight);
        this.showBottomCode = showBottomCode;
        this.bottomStrokeColor = bottomStrokeColor;
        // A bright text color makes the full-screen strokes white, otherwise black.
        isDark = isBrightColor(textColor);
        FockWatermarkView.code = code;
        init();
    }

    public void setCurrentTextColor(int textColor) {
        if (currentTextColor != textColor) {
            currentTextColor = textColor;
            isDark = isBrightColor(textColor);
            // Recycling forces onDraw to rebuild the shared bitmap with the new stroke color.
            destroy();
            invalidate();
        }
    }

    public void destroy(){
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void setCode(String code) {
        if(!FockWatermarkView.code.equals(code)) {
            FockWatermarkView.code = code;
            destroy();
            invalidate();
        }
    }

    public void setBottomStrokeColor(int color){
        // No bitmap reset is needed because the bottom bitmap is rebuilt on every draw.
        if(bottomStrokeColor != color){
            bottomStrokeColor = color;
            invalidate();
        }
    }

    public void setShowFullscreenCode(boolean flag) {
        if(showFullscreenCode != flag) {
            showFullscreenCode = flag;
            invalidate();
        }
    }

    public void setShowBottomCode(boolean flag) {
        if(showBottomCode != flag) {
            showBottomCode = flag;
            invalidate();
        }
    }

    /**
     * Transparent counts as bright; otherwise uses luminance weights, e.g. white gives 255 (true)
     * and 0x808080 gives exactly 128, which is not above the threshold (false).
     */
    public static boolean isBrightColor(int color) {
        if (Color.TRANSPARENT == color) {
            return true;
        }

        boolean rtnValue = false;
        final int SENSITIVITY = 128;
        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};
        // relative luminance
        double y = (0.2126 * rgb[0] + 0.7152 * rgb[1] + 0.0722 * rgb[2]);
        if (y > SENSITIVITY) {
            rtnValue = true;
        }
        return rtnValue;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(10);
        mPaint.setAntiAlias(true);
        mPaint.setAlpha(255);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Evaluates to 0, so matrix bits that are set become fully transparent pixels and only
        // unset bits carry the stroke color.
        int nightAlpha = Color.alpha(Color.TRANSPARENT);
        int nightStrokeColor = isDark ? Color.WHITE : Color.BLACK;

        if (mBitmap == null)
            mBitmap = drawableToBitmap(nightAlpha, nightStrokeColor);

        int left = 0;
        int right = mWidth - mBitWidth;
        int top = 0;

        // The shared paint is set to alpha 1 here and back to 255 before the bottom strip, so this
        // order matters.
        mPaint.setAlpha(1);
        if(showFullscreenCode) {
            // Uses odd rows only, e.g. height 2400 and 30 px rows give mCount 80 and 40 rows; each
            // redraw picks new random x positions.
            for (int i = 1; i < mCount; i += 2) {
                top = (int) (mBitHeight * i);
                float randomLeft = (float) Math.random() * right;
                canvas.drawBitmap(mBitmap, randomLeft, top, mPaint);
            }
        }

        if(showBottomCode) {
            //底部绘制
            Rect src = new Rect(0, mBottomHeight, mBitWidth, mBitHeight);
            int bottomCount = mWidth / (mBitWidth + 15);
            // Centers the tiles, e.g. width 1080 gives 2 tiles and offset (1080 - 830) / 2 + 7 =
            // 132.
            int bottomLeftOffset = ((int) (mWidth - bottomCount * (mBitWidth + 15)) / 2) + 7;

            Bitmap bittmap = drawableToBitmap(0xFF888888, bottomStrokeColor);
            mPaint.setAlpha(255);

            for (int i = 0; i < bottomCount; i++) {
                left = i * (mBitWidth + 15) + bottomLeftOffset;
                top = mHeight - mBottomHeight;
                Rect dst = new Rect(left, top, left + mBitWidth, mHeight);
                canvas.drawBitmap(bittmap, src, dst, mPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        mHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Number of bitmap-height rows that fit; onDraw uses it to place the full-screen copies.
        mCount = mHeight / mBitHeight;
    }

    /**
     * Set matrix bits get the alpha argument as pixel value and unset bits get color; any
     * exception yields null.
     */
    private Bitmap drawableToBitmap(int alpha, int color) {
        DataFormat generator = new DataFormat();
        try {
            Bitmap b = Bitmap.createBitmap(mBitWidth, mBitHeight, Bitmap.Config.ARGB_8888);
            BitMatrix bitMatrix = generator.encode(code, mBitWidth, mBitHeight);

            for (int i = 0; i < mBitWidth; i++) {
                for (int j = 0; j < mBitHeight; j++) {
                    b.setPixel(i, j, bitMatrix.get(i, j) ? alpha : color);
                }
            }

            return b;
        } catch (Exception e) {
            return null;
        }
    }
}
