/*
 * While enabled, reads each touch before the views do. A down inside the left edge strip arms a
 * gesture, and the matching up decides it from the horizontal distance alone.
 */
package com.ixlefen.dreamer.common.ui.base;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Finishes the activity when a swipe that starts at the left edge travels a third of the screen
 * to the right, unless {@link #setSwipeBackEnable(boolean)} turned it off.
 */
public class SwipeBackActivity extends AppCompatActivity implements SwipeBackActivityBase {

    private static final float EDGE_DP = 20f;

    private boolean swipeBackEnable = true;
    private boolean tracking;
    private float downX;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        // Clearing tracking stops a gesture armed before the switch from finishing the activity
        // later.
        tracking = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    tracking = downX <= EDGE_DP * getResources().getDisplayMetrics().density;
                    break;
                case MotionEvent.ACTION_UP:
                    // Example: density 3 gives a 60px strip, and the decor view is 1080px wide. A
                    // down at x=40 and an up at x=420 travel 380, which is more than 360, so the
                    // activity finishes and the up never reaches the views.
                    if (tracking && ev.getX() - downX > getWindow().getDecorView().getWidth() / 3f) {
                        tracking = false;
                        finish();
                        return true;
                    }
                    tracking = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
