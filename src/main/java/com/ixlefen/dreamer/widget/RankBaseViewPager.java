/*
 * ViewPager that can refuse to start drags, survives exceptions from ViewPager's own interception,
 * and can swap in a different Scroller. setEnableScroll(false) makes onInterceptTouchEvent ignore
 * MOVE events. setScroller writes ViewPager's private mScroller field by reflection, and
 * setFixedSpeedScroller uses it to install a FixedSpeedScroller with 1000 ms scroll animations.
 */
package com.ixlefen.dreamer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.component.logger.Logger;
import com.qq.reader.statistics.hook.view.HookViewPager;

import java.lang.reflect.Field;

public class RankBaseViewPager extends HookViewPager{


    private boolean scrollEnabled = true;
    private boolean scrollLocked = false;

    public RankBaseViewPager(@NonNull Context context) {
        super(context);
    }

    public RankBaseViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isScrollAllowed(){
        return !scrollLocked;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning false here makes ViewPager treat the child under the touch as unable to scroll
        // by itself.
        return isScrollAllowed() && super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getAction() & MotionEvent.ACTION_MASK;
        // Ignoring MOVE keeps the pager from ever deciding to drag, while DOWN and UP still reach
        // the superclass so it sees the start and end of each gesture.
        if (!scrollEnabled && actionMasked == MotionEvent.ACTION_MOVE) {
            return false;
        }
        boolean intercepted;
        try {
            intercepted = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            Logger.w("BaseViewPager", e.getMessage());
            e.printStackTrace();
            // After an exception the pager claims the event stream, taking it from the children.
            intercepted = true;
        }
        return intercepted;
    }

    public void setEnableScroll(boolean enable) {
        scrollEnabled = enable;
    }

    public void setFixedSpeedScroller(){
        Scroller scroller = new FixedSpeedScroller(getContext(), null);
        setScroller(scroller);
    }

    public void setScroller(Scroller scroller){
        Field field;
        try {
            field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // On any of the caught reflection failures the stack trace is printed and the old
            // scroller stays.
            field.set(this, scroller);
        }catch (NoSuchFieldException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
