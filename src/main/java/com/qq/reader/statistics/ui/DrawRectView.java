/*
 * Highlights a rectangle given in screen coordinates by drawing a rounded outline and a
 * half-transparent fill over it. The setters store the color, stroke width, corner radius and
 * rectangle, then call invalidate. onLayout records where the view sits on screen, and onDraw
 * shifts the rectangle by that position so it lands in view-local coordinates. Until the first
 * layout the offset is zero, so the rectangle is drawn as given.
 */
package com.qq.reader.statistics.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.qq.reader.statistics.utils.UIUtil;

/**
 * 绘制矩形
 */
public class DrawRectView extends View {

    /**
     * 线条颜色 (AARRGGBB)
     */
    private int color = 0xFFFF5959;
    /**
     * Zero until set, which Paint treats as a one-pixel hairline stroke.
     */
    private int strokeWidth;// in pixel
    private int cornerRadius;// in pixel
    private int fillColor = 0x80FF5959;
    private Paint paint;
    private Rect rect;

    /**
     * Reused on every draw so onDraw allocates nothing; location holds the view's x and y on
     * screen.
     */
    private RectF boundsF = new RectF();
    private int[] location = new int[2];

    public DrawRectView(Context context) {
        this(context, null);
    }

    public DrawRectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawRectView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rect = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    private void initPaint() {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getColorValue() {
        return color;
    }

    public int getCornerRadiusInPx() {
        return cornerRadius;
    }

    public int getStrokeWidthInPx() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Screen coordinates become local ones: with the view at screen (0,200), rect
        // (10,250,110,300) draws at (10,50,110,100).
        boundsF.set(rect);
        boundsF.offset(-location[0],-location[1]);
        // Insetting by half the stroke keeps the whole stroke inside the rectangle: width 4 turns
        // (0,0,100,50) into (2,2,98,48).
        boundsF.inset(strokeWidth * 0.5f, strokeWidth * 0.5f);
        canvas.drawRoundRect(boundsF, cornerRadius , cornerRadius, paint);

        // The fill is painted after the outline and uses the same inset bounds.
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(boundsF, cornerRadius , cornerRadius, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getLocationOnScreen(location);
    }

    public void setColorResId(@ColorRes int color) {
        setColorValue(ContextCompat.getColor(getContext(), color));
    }

    public void setColorValue(int color) {
        this.color = color;
        // The fill follows the outline color at half alpha, so setting a color replaces both.
        this.fillColor = UIUtil.getColorWithAlpha(color, 0.5f);
        invalidate();
    }

    public void setCornerRadiusInDp(float cornerRadiusInDp) {
        setCornerRadiusInPx(dpToPx(cornerRadiusInDp));
    }

    public void setCornerRadiusInPx(int cornerRadiusInPx) {
        this.cornerRadius = cornerRadiusInPx;
        invalidate();
    }

    public void setRect(Rect rect) {
        this.setRect(rect.left, rect.top, rect.width(), rect.height());
    }

    public void setRect(int x, int y, int width, int height) {
        // Width and height are turned into right and bottom: (10,20,30,40) gives right 40 and
        // bottom 60.
        rect.set(x, y, x + width, y + height);
        invalidate();
    }

    public void setStrokeWidthInDp(float strokeWidthInDp) {
        setStrokeWidthInPx(dpToPx(strokeWidthInDp));
    }

    public void setStrokeWidthInPx(int strokeWidthInPx) {
        this.strokeWidth = strokeWidthInPx;
        invalidate();
    }
}
