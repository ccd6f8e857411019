/*
 * A SwitchCompat that forwards attach, detach and visibility changes to EventTrackAgent after the
 * superclass handles each one; it does not implement IDispatchVisibility, so there is no forced
 * report here.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.qq.reader.statistics.EventTrackAgent;

public class HookSwitchCompat extends SwitchCompat {
  public HookSwitchCompat(Context context) {
    super(context);
  }

  public HookSwitchCompat(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HookSwitchCompat(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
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

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // False marks a framework-driven change; changedView may be an ancestor, yet the report always
    // names this switch.
    EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
  }
}
