/*
 * ProgressBar that forwards attach, detach and visibility changes to EventTrackAgent. Through
 * IDispatchVisibility, it lets callers force a report of its current visibility.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

public class HookProgressBar extends ProgressBar implements IDispatchVisibility {

    public HookProgressBar(Context context) {
        super(context);
    }

    public HookProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HookProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void forceDispatchViewVisible() {
        // The flag true marks a requested report; onVisibilityChanged below passes false for
        // changes the framework signals.
        EventTrackAgent.onViewVisibilityChanged(this, true, getVisibility());
    }

    @Override
    protected void onAttachedToWindow() {
        // Notifies the agent only after the base class has attached the bar.
        super.onAttachedToWindow();
        EventTrackAgent.onViewAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Notifies the agent only after the base class has detached the bar.
        EventTrackAgent.onViewDetached(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Called when this bar or an ancestor changes visibility; changedView's visibility is
        // reported under this bar.
        super.onVisibilityChanged(changedView, visibility);
        EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
    }
}
