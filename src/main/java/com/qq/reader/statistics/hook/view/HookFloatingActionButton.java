/*
 * FloatingActionButton that reports attach, detach and visibility changes to EventTrackAgent. It
 * does not implement IDispatchVisibility, so it offers no forced visibility report.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qq.reader.statistics.EventTrackAgent;

public class HookFloatingActionButton extends FloatingActionButton {

    public HookFloatingActionButton(Context context) {
        super(context);
    }


    public HookFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HookFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onAttachedToWindow() {
        // The base class runs first, so the agent sees a view that is already attached.
        super.onAttachedToWindow();
        EventTrackAgent.onViewAttached(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // The base class runs first; the agent is told after the view has left its window.
        super.onDetachedFromWindow();
        EventTrackAgent.onViewDetached(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Fires for this view or an ancestor. The visibility passed is that of changedView,
        // reported against this button.
        super.onVisibilityChanged(changedView, visibility);
        EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
    }

}
