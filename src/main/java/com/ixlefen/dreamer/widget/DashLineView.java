/*
 * Draws one horizontal dashed line across the full width of the view, through its vertical centre.
 * Colour, stroke width, dash length and gap come from XML attributes in readAttributes and are
 * kept in fields. They are applied to the shared Paint on every onDraw, so a colour set through
 * setDashLineColor takes effect at the next redraw.
 */
package com.ixlefen.dreamer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.qq.reader.statistics.hook.view.HookView;
import com.ixlefen.baseutil.YWCommonUtil;

public class DashLineView extends HookView {
    private Paint paint;
    private Path  path;

    private int color;
    private int strokeWidth;
    private int dashWidth;
    private int dashSpaceWidth;

    public DashLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaint();
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
    }

    public DashLineView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint(){
        // In the layout editor this returns before paint and path exist, so both are created only
        // at runtime.
        if(isInEditMode()){
            return;
        }
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        path = new Path();
    }

    /**
     * Attribute defaults: colour neutral_content, stroke YWCommonUtil.dp2px(1.0f), dash
     * YWCommonUtil.dp2px(4.0f), gap YWCommonUtil.dp2px(3.0f). The constructor without attributes skips
     * this, leaving all four at 0.
     */
    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashLineView);
        color = typedArray.getColor(R.styleable.DashLineView_dl_backgroundColor, getResources().getColor(R.color.neutral_content));
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.DashLineView_dl_strokeWidth, YWCommonUtil.dp2px(1.0f));
        dashWidth = typedArray.getDimensionPixelSize(R.styleable.DashLineView_dl_dashWidth, YWCommonUtil.dp2px(4.0f));
        dashSpaceWidth = typedArray.getDimensionPixelSize(R.styleable.DashLineView_dl_dashSpaceWidth, YWCommonUtil.dp2px(3.0f));
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        // Phase 0 starts the pattern with a dash at x = 0; with the default 4 dp dash and 3 dp gap
        // the pattern repeats every 7 dp.
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashSpaceWidth}, 0f));
        // Integer division: a height of 9 px puts the line at y = 4.
        int centerY = getHeight()/2;
        // The path is reused across draws, so it must be reset or earlier segments would be drawn
        // again.
        path.reset();
        path.moveTo(0, centerY);
        path.lineTo(getWidth(), centerY);
        canvas.drawPath(path, paint);
    }

    /**
     * Takes a colour resource id, not a colour value, and does not invalidate, so the new colour
     * appears at the next draw.
     */
    public void setDashLineColor(int id) {
        color = getResources().getColor(id);
    }
}
