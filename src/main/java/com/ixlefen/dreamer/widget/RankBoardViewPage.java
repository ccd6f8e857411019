/*
 * RankBaseViewPager whose horizontal drags can be blocked entirely with
 * setCanHorizontalScroll(false), or decided per event by a ShouldIntercept callback. While the
 * callback returns true, UP and CANCEL trigger onTouchEnd before the event goes on to the base
 * class.
 */
package com.ixlefen.dreamer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RankBoardViewPage extends RankBaseViewPager {

    public interface ShouldIntercept{
        boolean shouldIntercept();

        void onTouchEnd();
    }

    private boolean canHorizontalScroll = true;
    private ShouldIntercept shouldIntercept;

    public RankBoardViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RankBoardViewPage(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int actionMasked = ev.getAction() & MotionEvent.ACTION_MASK;
        //是否要拦截水平事件
        boolean shouldCancelIntercept = false;
        if(canHorizontalScroll){
            // Without a callback, interception is allowed; with one, MOVE is refused while it
            // returns false.
            shouldCancelIntercept =  (shouldIntercept != null && !shouldIntercept.shouldIntercept());
        }else{
            shouldCancelIntercept = true;
        }

        if (shouldCancelIntercept && actionMasked == MotionEvent.ACTION_MOVE) {
            return false;
        }

        // The callback is queried again here, so it may run twice for one event.
        if(shouldIntercept != null && shouldIntercept.shouldIntercept()){
            if(actionMasked == MotionEvent.ACTION_CANCEL || actionMasked == MotionEvent.ACTION_UP ){
                shouldIntercept.onTouchEnd();
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setCanHorizontalScroll(boolean canHorizontalScroll) {
        this.canHorizontalScroll = canHorizontalScroll;
    }

    public void setShouldIntercept(ShouldIntercept shouldIntercept) {
        this.shouldIntercept = shouldIntercept;
    }
}
