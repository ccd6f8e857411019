/*
 * EditText that reports its attach, detach and visibility changes to EventTrackAgent, and lets
 * callers force a visibility report through IDispatchVisibility.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

public class HookEditText extends EditText implements IDispatchVisibility {

    public HookEditText(Context context) {
        super(context);
    }

    public HookEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HookEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports the current visibility with the flag set to true, which separates forced reports
     * from the lifecycle calls below that pass false.
     */
    @Override
    public void forceDispatchViewVisible() {
        EventTrackAgent.onViewVisibilityChanged(this, true, getVisibility());
    }

    @Override
    protected void onAttachedToWindow() {
        // The base class runs first, so the view is already attached when the agent is told.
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
        // Called when this view or any ancestor changes visibility. The report names this view but
        // carries the visibility of changedView.
        super.onVisibilityChanged(changedView, visibility);
        EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
    }
}
