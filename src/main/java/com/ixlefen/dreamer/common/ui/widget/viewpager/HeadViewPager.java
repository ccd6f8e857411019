/*
 * Shows an auto-advancing, endlessly looping carousel. setAdapter wraps the caller's adapter in
 * HeadPagerAdapter, which reports 10000 pages when there are more than two real ones and maps
 * positions back by modulo. A handler message every 5000 ms advances one page unless a touch is
 * underway, then re-posts itself. dispatchTouchEvent decides once per gesture whether the parent
 * may intercept.
 */
package com.ixlefen.dreamer.common.ui.widget.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.statistics.hook.view.HookViewPager;
import com.ixlefen.baseutil.YWCommonUtil;
import com.ixlefen.dreamer.baseutil.WeakReferenceHandler;
import com.ixlefen.dreamer.widget.FixedSpeedScroller;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 无限轮播
 */
public class HeadViewPager extends HookViewPager implements Handler.Callback {
    private WeakReferenceHandler handler;
    private PagerAdapter adapter;

    /**
     * Set on DOWN/MOVE and cleared on UP/CANCEL in onTouchEvent; while set, handleMessage skips
     * the page advance but still reschedules.
     */
    private boolean touching;
    private HashMap<Integer, View> mChildrenViews = new HashMap<>();

    private float tan = 2;
    private float lastX = 0, lastY = 0;
    /**
     * 默认开启循环
     */
    private boolean loop = true;
    
    /**
     * True once a gesture's direction is decided; disallowIntercept then holds the choice, which
     * is replayed to the parent on every later event until UP or the next DOWN.
     */
    private boolean intercepting = false;
    private boolean disallowIntercept = false;
    private float touchSlop = YWCommonUtil.dp2px(4.0F);
    
    public HeadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new WeakReferenceHandler(this);
        initScroller(context);
    }
    
    public HeadViewPager(Context context) {
        super(context);
        handler = new WeakReferenceHandler(this);
        initScroller(context);
    }
    
    // 通过反射替换 ViewPager 默认的 Scroller
    private void initScroller(Context context) {
        try {
            // If the field is missing or cannot be set, the exception is printed and the pager
            // keeps ViewPager's own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(context, null);
            mScroller.set(this, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    
    public void startAutoScroll() {
        // Removing any pending message first keeps repeated starts from queuing several timers and
        // speeding up the rotation.
        stopAutoScroll();
        handler.sendEmptyMessageDelayed(0, 5000);
    }
    
    public void stopAutoScroll() {
        handler.removeMessages(0);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float deltaX = event.getX() - lastX;
        float deltaY = event.getY() - lastY;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
            intercepting = false;
        }
        if (!intercepting) {
            // Vertical means |dy| exceeds |dx| by more than touchSlop, while the horizontal test
            // below uses the tan ratio. With tan 2, a move of dx 10, dy 15 passes it.
            boolean isVerticalScroll = Math.abs(deltaY) - Math.abs(deltaX) > touchSlop;
            // Branches are tried in order and the first match locks the gesture; if none matches,
            // intercepting stays false and the next event decides with its new delta.
            if (event.getAction() != MotionEvent.ACTION_DOWN && this.tan * Math.abs(deltaX) >= Math.abs(deltaY)) {
                //水平方向滑动
                if (!loop && !isVerticalScroll) {
                    //不循环且非垂直滑动，拦截
                    disallowIntercept = true;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    intercepting = true;
                } else if (canScrollHorizontally(1) && canScrollHorizontally(-1) && Math.abs(deltaY) < Math.abs(deltaX)) {
                    //两边都能滑动
                    disallowIntercept = true;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    intercepting = true;
                } else if (!canScrollHorizontally(1) && !canScrollHorizontally(-1)) {
                    //两边都不能滑动，交给父容器处理
                    disallowIntercept = false;
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    intercepting = true;
                } else if (!canScrollHorizontally(-1) && deltaX < 0) {
                    //第1页，且手势从右向左
                    disallowIntercept = true;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    intercepting = true;
                } else if (!canScrollHorizontally(1) && deltaX > 0) {
                    //最后1页，且手势从左往右
                    disallowIntercept = true;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    intercepting = true;
                } else if (loop && isVerticalScroll) {
                    //循环且垂直滑动，交给父容器处理
                    disallowIntercept = false;
                    this.getParent().requestDisallowInterceptTouchEvent(false);
                    intercepting = true;
                }
            } else if (event.getAction() != MotionEvent.ACTION_DOWN && isVerticalScroll) {
                //垂直方向直接放开
                disallowIntercept = false;
                this.getParent().requestDisallowInterceptTouchEvent(false);
                intercepting = true;
            }
        } else {
            this.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
        lastX = event.getX();
        lastY = event.getY();
        return super.dispatchTouchEvent(event);
    }
    
    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's unwrapped adapter, so counts seen here are real page counts, while
        // the pager itself works with the wrapper from getMyPagerAdapter.
        return adapter;
    }
    
    private PagerAdapter wrappedAdapter;
    
    /**
     * Forwards change notifications from the caller's adapter to the wrapper, so the pager
     * refreshes when the real data changes; setAdapter registers it.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (wrappedAdapter != null) {
                wrappedAdapter.notifyDataSetChanged();
            }
        }
    };
    
    public PagerAdapter getMyPagerAdapter() {
        return wrappedAdapter;
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // The guard uses the real count, so a single page never advances. The bound uses the
        // wrapped count: with five real pages it steps up to 9999 and then returns to 0, and with
        // two it alternates 0 and 1.
        if (getAdapter() != null && getAdapter().getCount() > 1 && !touching) {
            int targetItem = (getCurrentItem() + 1);
            if (targetItem < getMyPagerAdapter().getCount()) {
                setCurrentItem(targetItem, true);
            } else {
                setCurrentItem(0, true);
            }
        }
        // Rescheduled whether or not a page changed, so the loop only ends through stopAutoScroll.
        handler.sendEmptyMessageDelayed(0, 5000);
        return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    public void setAdapter(final PagerAdapter adapter) {
        HeadPagerAdapter wrapped = null;
        // The observer moves from the old caller adapter to the new one; passing null clears both
        // adapters and leaves no observer registered.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        if (adapter != null) {
            wrapped = new HeadPagerAdapter(adapter);
            adapter.registerDataSetObserver(dataSetObserver);
        }
        this.wrappedAdapter = wrapped;
        super.setAdapter(wrapped);
        this.adapter = adapter;
    }
    
    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }
    
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
    
    private class HeadPagerAdapter extends PagerAdapter {
        private PagerAdapter wrapped;
        
        public HeadPagerAdapter(PagerAdapter wrapped) {
            this.wrapped = wrapped;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            wrapped.destroyItem(container, position % wrapped.getCount(), object);
        }
        
        // 超过两页时返回一个很大的数量，实现循环轮播
        @Override
        public int getCount() {
            // With two or fewer real pages the real count is used, so there are no looping
            // positions, and an empty adapter yields zero pages, keeping the modulo calls from
            // dividing by zero.
            return wrapped.getCount() > 2 ? 10000 : wrapped.getCount();
        }
        
        @Override
        public int getItemPosition(Object object) {
            return wrapped.getItemPosition(object);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position is reduced modulo the real count, e.g. position 12 with five pages shows
            // page 2.
            return wrapped.instantiateItem(container, position % wrapped.getCount());
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return wrapped.isViewFromObject(view, object);
        }
        
    }
    
    
}
