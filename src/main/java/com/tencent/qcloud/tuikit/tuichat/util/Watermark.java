/*
 * Covers an activity's content view with repeated, rotated text. The chained setters store text,
 * color, size in dp and rotation in degrees. show copies these into a new WatermarkDrawable and
 * sets it as the background of a full-size frame layout added to android.R.id.content. The
 * drawable tiles the text in staggered rows. When the system high-text-contrast setting reports
 * on, it draws a cached bitmap of the text instead of calling drawText.
 */
package com.tencent.qcloud.tuikit.tuichat.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.hook.view.HookFrameLayout;
import com.ixlefen.baseutil.YWCommonUtil;

import java.lang.reflect.Method;

public class Watermark {

    public static final String TAG = "Watermark";

    private Bitmap textBitmap = null;

    /**
     * 水印文字内容
     */
    private String mText = "";
    /**
     * 文字颜色
     */
    private int mTextColor = 0xAEAEAEAE;
    /**
     * 文字大小
     */
    private float mTextSize = 18;
    /**
     * 绘制水印的旋转角度
     */
    private float mRotation = -25;
    private Activity mActivity;

    /**
     * Setters only store values; they are copied into the drawable when show runs, so later
     * changes do not alter an overlay that is already shown.
     */
    public Watermark setRotation(float mRotation) {
        this.mRotation = mRotation;
        return this;
    }

    public Watermark setText(String mText) {
        this.mText = mText;
        return this;
    }

    public Watermark setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
        return this;
    }

    public Watermark setTextSize(float mTextSize) {
        this.mTextSize = mTextSize;
        return this;
    }

    /**
     * Uses the text stored by setText; if that text is empty or null, nothing is added.
     */
    public void show(Activity activity) {
        mActivity = activity;
        show(activity, mText);
    }

    /**
     * Every call that gets non-empty text adds another overlay layer on top of the content;
     * earlier layers stay in place.
     */
    public void show(Activity activity, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // This must be set before the drawable draws, because the contrast check reads the
        // accessibility service from this activity.
        mActivity = activity;
        WatermarkDrawable mWatermarkDrawable = new WatermarkDrawable();
        mWatermarkDrawable.mText = text;
        mWatermarkDrawable.mTextColor = mTextColor;
        mWatermarkDrawable.mTextSize = mTextSize;
        mWatermarkDrawable.mRotation = mRotation;

        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout frameLayout = new HookFrameLayout(activity);
        // MATCH_PARENT in both dimensions, so the overlay covers the whole content view.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setBackground(mWatermarkDrawable);
        content.addView(frameLayout);
    }

    /**
     * Non-static, so it calls the outer contrast check and bitmap builder. setAlpha and
     * setColorFilter do nothing, so alpha and color filters have no effect.
     */
    private class WatermarkDrawable extends Drawable {

        private Paint mPaint = new Paint();

        /**
         * 水印文字内容
         */
        private String mText;
        /**
         * 文字颜色
         */
        private int mTextColor;
        /**
         * 文字大小
         */
        private float mTextSize;
        /**
         * 绘制水印的旋转角度
         */
        private float mRotation;

        private Bitmap textBitmap = null;

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // right and bottom serve as width and height, which holds when the bounds start at
            // zero, as for a view background.
            int width = getBounds().right;
            int height = getBounds().bottom;
            // div is the diagonal, so rows still reach the corners after rotation. For 1080x1920
            // it is 2202: rows start at y=220 and step by 275, giving 8 rows up to 2145.
            int div = (int) Math.sqrt(width * width + height * height);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(YWCommonUtil.dp2px(mTextSize));
            mPaint.setAntiAlias(true);

            float textWidth = mPaint.measureText(mText);
            // Text longer than 5 characters repeats every 2 text widths; shorter text repeats
            // every 6, leaving wider gaps.
            int dx = mText.length() > 5 ? 2 : 6;

            canvas.drawColor(Color.TRANSPARENT);
            canvas.rotate(mRotation);
            int y = div / 10, cycle = 0;
            // Starting one full width to the left fills the area that the rotation swings into
            // view.
            float x = -width;
            while (y <= div) {
                // 奇数行错开一个文字宽度
                x += (cycle % 2) * textWidth;
                cycle++;
                while (x < width) {
                    if (isHighTextContrastEnabled()) {
                        Logger.i(TAG, "开启了高对比度", true);
                        // The bitmap is cached on the drawable. It is built from this overlay's
                        // text the first time it is drawn.
                        if (textBitmap == null) {
                            textBitmap = getWaterBitmap(mText, mTextColor, mTextSize);
                        }
                        // The bitmap is placed by its top-left corner, whereas drawText uses y as
                        // the baseline, so bitmap tiles sit lower than plain text tiles would.
                        canvas.drawBitmap(textBitmap, x, y, mPaint);
                    } else {
                        canvas.drawText(mText, x, y, mPaint);
                    }
                    x += dx * textWidth;
                }
                // Each row restarts at -width; the odd-row offset is added again when the next row
                // begins.
                x = -width;
                y += div / 8;
            }
            canvas.save();
            canvas.restore();
        }
    }

    /**
     * Calls isHighTextContrastEnabled by reflection; a missing method, a failed call or a
     * non-Boolean result is logged or ignored and counts as false.
     */
    private boolean isHighTextContrastEnabled() {
        AccessibilityManager manager = (AccessibilityManager) mActivity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        Class<?> managerClass = manager.getClass();
        try {
            Method isHighTextContrastEnabled = managerClass.getMethod("isHighTextContrastEnabled");
            Object enabled = isHighTextContrastEnabled.invoke(manager);
            if (enabled instanceof Boolean) {
                return (Boolean) enabled;
            }
        } catch (Exception e) {
            Logger.i(TAG, e.toString(), true);
        }
        return false;
    }

    /**
     * Sizes the bitmap to the text bounds plus 10 px on each side. For bounds of 200x40 the bitmap
     * is 220x60, with the text drawn at x=10 and its baseline at y=40.
     */
    private Bitmap getWaterBitmap(String waterText, int waterTextColor, float waterTextSize) {
        Paint paint = new Paint();
        paint.setColor(waterTextColor);
        paint.setAntiAlias(true);
        paint.setTextSize(YWCommonUtil.dp2px(waterTextSize));// 文字大小

        Rect bounds = new Rect();
        paint.getTextBounds(waterText, 0, waterText.length(), bounds);

        int width = bounds.width(), height = bounds.height(), dx = 10;
        int bitmapW = width + dx * 2;
        int bitmapH = height + dx * 2;

        Bitmap bitmap = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(waterText, dx, height, paint);// 文字绘制到指定位置
        return bitmap;
    }

}
