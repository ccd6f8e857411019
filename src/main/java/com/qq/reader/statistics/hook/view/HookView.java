/*
 * A plain View that reports its detach and visibility changes to EventTrackAgent after the
 * superclass callbacks. Of the window callbacks only detach is overridden, so attaching is not
 * reported from here. forceDispatchViewVisible sends the current visibility on request.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

public class HookView extends View implements IDispatchVisibility {

  public HookView(Context context) {
    super(context);
  }

  public HookView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HookView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public HookView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventTrackAgent.onViewDetached(this);
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // The boolean is false here and true in forceDispatchViewVisible. The visibility passed is the
    // new value, even when it was an ancestor that changed.
    EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
  }

  @Override
  public void forceDispatchViewVisible() {
    EventTrackAgent.onViewVisibilityChanged(this, true, this.getVisibility());
  }
}
