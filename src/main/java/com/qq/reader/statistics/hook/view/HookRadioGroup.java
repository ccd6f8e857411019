/*
 * RadioGroup that forwards attach, detach and visibility changes to EventTrackAgent and can force
 * a visibility report through IDispatchVisibility. Only the two RadioGroup constructors are
 * provided.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

public class HookRadioGroup extends RadioGroup implements IDispatchVisibility {


    public HookRadioGroup(Context context) {
        super(context);
    }

    public HookRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void forceDispatchViewVisible() {
          // Reports getVisibility() with the flag true, which marks the call as requested rather
          // than lifecycle-driven.
          EventTrackAgent.onViewVisibilityChanged(this, true, getVisibility());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The agent is notified after the base class attaches the group.
        EventTrackAgent.onViewAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventTrackAgent.onViewDetached(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Fires for this group or an ancestor; the agent receives changedView's visibility under
        // this group.
        EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
    }
}
