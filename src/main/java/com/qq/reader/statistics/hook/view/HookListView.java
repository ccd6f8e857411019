package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

/**
 * ListView that reports its attach, detach and visibility changes to EventTrackAgent. Through
 * IDispatchVisibility, it supports a forced report of its current visibility.
 */
public class HookListView extends ListView implements IDispatchVisibility {


    public HookListView(Context context) {
        super(context);
    }

    public HookListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HookListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    protected void onAttachedToWindow() {
        // The base class attaches the list before the agent is told.
        super.onAttachedToWindow();
        EventTrackAgent.onViewAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventTrackAgent.onViewDetached(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Fires for this list or an ancestor; the visibility reported is changedView's, not
        // necessarily this list's own.
        super.onVisibilityChanged(changedView, visibility);
        EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
    }

    @Override
    public void forceDispatchViewVisible() {
        // Reports getVisibility() with the flag true, distinguishing a requested report from the
        // lifecycle reports that pass false.
        EventTrackAgent.onViewVisibilityChanged(this, true, getVisibility());
    }


}
