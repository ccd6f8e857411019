/*
 * Mirrors the layout's window lifecycle into EventTrackAgent. Each callback lets the layout do its
 * own work first and then reports, so the agent sees the container already attached, detached or
 * changed. The constructors only pass through, so the layout can be created in code or inflated
 * from XML.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

/**
 * ConstraintLayout that reports attach, detach and visibility changes to EventTrackAgent.
 */
public class HookConstraintLayout extends ConstraintLayout implements IDispatchVisibility {

    public HookConstraintLayout(Context context) {
        super(context);
    }

    public HookConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HookConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports the layout's current visibility on demand, with the flag true to tell this forced
     * report apart from the framework-driven one, which passes false.
     */
    @Override
    public void forceDispatchViewVisible() {
        EventTrackAgent.onViewVisibilityChanged(this, true, getVisibility());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventTrackAgent.onViewAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventTrackAgent.onViewDetached(this);
    }

    /**
     * Called for changes to this layout or any ancestor; visibility is changedView's new value, so
     * an ancestor's change is reported against this layout.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
    }
}
