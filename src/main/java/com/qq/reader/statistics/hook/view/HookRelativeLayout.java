/*
 * Wraps RelativeLayout so EventTrackAgent learns of this layout's window and visibility changes,
 * each reported after the superclass callback has run, plus on-demand reports through
 * forceDispatchViewVisible.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

/**
 * Same tracking hooks as the other Hook views: attach, detach and visibility changes are
 * reported.
 */
public class HookRelativeLayout extends RelativeLayout implements IDispatchVisibility {
  public HookRelativeLayout(Context context) {
    super(context);
  }

  public HookRelativeLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public HookRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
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
    // Passes false and the new visibility. This method also fires when an ancestor's visibility
    // changes, and the report still names this layout.
    EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
  }

  @Override
  public void forceDispatchViewVisible() {
    // Reports with true and reads the current value with getVisibility, so it can be called at any
    // time, not only from a framework callback.
    EventTrackAgent.onViewVisibilityChanged(this, true, this.getVisibility());
  }
}
