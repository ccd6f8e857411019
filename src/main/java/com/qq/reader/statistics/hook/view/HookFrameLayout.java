/*
 * FrameLayout that passes its attach, detach and visibility changes to EventTrackAgent. Through
 * IDispatchVisibility, it can also send a visibility report when a caller asks for one.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

public class HookFrameLayout extends FrameLayout implements IDispatchVisibility {

    public HookFrameLayout(Context context) {
        super(context);
    }

    public HookFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HookFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void forceDispatchViewVisible() {
        // The flag true marks this as a forced report; the lifecycle-driven report in
        // onVisibilityChanged passes false.
        EventTrackAgent.onViewVisibilityChanged(this, true, getVisibility());
    }

    @Override
    protected void onAttachedToWindow() {
        // super runs first so the layout is attached before the agent hears of it.
        super.onAttachedToWindow();
        EventTrackAgent.onViewAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reported after the base class has finished detaching.
        EventTrackAgent.onViewDetached(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Triggered by a change on this layout or any ancestor. The visibility value belongs to
        // changedView, which may be an ancestor rather than this layout.
        super.onVisibilityChanged(changedView, visibility);
        EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
    }
}
