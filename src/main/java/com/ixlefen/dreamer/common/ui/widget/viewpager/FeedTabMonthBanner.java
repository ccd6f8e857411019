/*
 * Locks each touch gesture to horizontal or vertical on its first move and tells the parent
 * whether it may intercept. It then passes the event to the carousel's own dispatch, which makes
 * its own decision afterwards.
 */
package com.ixlefen.dreamer.common.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FeedTabMonthBanner extends HeadViewPager {
    /**
     * A move counts as horizontal when tan2 times |dx| is at least |dy|, so with 2 a move of dx
     * 10, dy 18 locks horizontal.
     */
    private float tan2 = 2.0F;
    private float lastX2 = 0.0F;
    private float lastY2 = 0.0F;
    private boolean directionLocked = false;
    private boolean disallowIntercept2 = true;
    
    public FeedTabMonthBanner(Context context) {
        super(context);
    }
    
    public FeedTabMonthBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN these deltas are measured from the previous gesture's last point, which
        // is why DOWN only clears the lock; the first move is then measured from the down point.
        float deltaX = event.getX() - lastX2;
        float deltaY = event.getY() - lastY2;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
            directionLocked = false;
        }
        if (!directionLocked) {
            if (event.getAction() != MotionEvent.ACTION_DOWN && tan2 * Math.abs(deltaX) >= Math.abs(deltaY)) {
                disallowIntercept2 = true;
                this.getParent().requestDisallowInterceptTouchEvent(true);
                directionLocked = true;
            } else if (event.getAction() != MotionEvent.ACTION_DOWN && Math.abs(deltaX) < Math.abs(deltaY)) {
                disallowIntercept2 = false;
                this.getParent().requestDisallowInterceptTouchEvent(false);
                directionLocked = true;
            }
        } else {
            // Once locked, the stored choice is resent on every event until UP or the next DOWN.
            this.getParent().requestDisallowInterceptTouchEvent(disallowIntercept2);
        }
        lastX2 = event.getX();
        lastY2 = event.getY();
        event.getAction();
        return super.dispatchTouchEvent(event);
    }
    
    public void setTan(float vt) {
        tan2 = vt;
    }
}
