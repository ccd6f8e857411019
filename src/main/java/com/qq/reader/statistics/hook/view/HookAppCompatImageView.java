/*
 * Mirrors the image view's window lifecycle into EventTrackAgent. The platform handles each
 * callback first and the report follows, so the agent sees the view already attached, detached or
 * changed. The constructors only pass through, so the view can be created in code or inflated from
 * XML.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

/**
 * AppCompatImageView that reports attach, detach and visibility changes to EventTrackAgent.
 */
public class HookAppCompatImageView extends AppCompatImageView implements IDispatchVisibility {

    public HookAppCompatImageView(Context context) {
        super(context);
    }

    public HookAppCompatImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HookAppCompatImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports the current visibility when asked, with the flag true; the framework-driven report
     * in onVisibilityChanged passes false, which keeps the two apart.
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
     * Runs when this view or an ancestor changes visibility; the value passed on is changedView's
     * new visibility, which may be the ancestor's.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
    }
}
