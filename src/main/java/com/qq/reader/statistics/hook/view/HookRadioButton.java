/*
 * RadioButton that reports attach, detach and visibility changes to EventTrackAgent. Unlike most
 * hooked views here, it does not implement IDispatchVisibility, so it offers no forced visibility
 * report.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.EventTrackAgent;

public class HookRadioButton extends RadioButton {

    public HookRadioButton(Context context) {
        super(context);
    }

    public HookRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HookRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        // The base attach completes before the agent is told.
        super.onAttachedToWindow();
        EventTrackAgent.onViewAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The base detach completes before the agent is told.
        EventTrackAgent.onViewDetached(this);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Also triggered by ancestor changes; the value passed is the visibility of changedView,
        // reported against this button.
        super.onVisibilityChanged(changedView, visibility);
        EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
    }
}
