/*
 * setViewPager adds a page listener that records the selected page and redraws, selects the
 * initial page and asks for a new measure. Each dot uses the same radius, and centres sit four
 * radii apart, so the gaps are one diameter wide. The dot count is read from the pager's adapter
 * at every measure and draw, and is zero without a pager or an adapter.
 */
package com.ixlefen.dreamer.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot is filled.
 */
public class CirclePageIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3dp converted to pixels for this screen.
        radius = 3 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        pagePaint.setColor(0x66FFFFFF);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Width and height depend on the radius, so a new measure is needed, not only a redraw.
        requestLayout();
    }

    public void setViewPager(ViewPager viewPager, int initialPosition) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        viewPager.setCurrentItem(initialPosition);
        // Set directly as well, so the right dot is filled even when no page-selected event
        // arrives for the initial page.
        currentPage = initialPosition;
        requestLayout();
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Example: 3 pages, radius 6: 36 for the dots plus 24 for two gaps, so 60px before
        // padding.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * 2 * radius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < pageCount(); i++) {
            // Example: with radius 6 and no padding, the centres are at 6, 30 and 54.
            float cx = getPaddingLeft() + radius + i * 4 * radius;
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : pagePaint);
        }
    }
}
