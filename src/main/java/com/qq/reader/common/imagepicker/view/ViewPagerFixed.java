package com.qq.reader.common.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qq.reader.statistics.hook.view.HookViewPager;

/**
 * The preview pager. A pinch on a zoomable page can hand ViewPager a pointer index it no longer
 * tracks, which it throws as IllegalArgumentException; such an event is dropped here instead.
 */
public class ViewPagerFixed extends HookViewPager {

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
