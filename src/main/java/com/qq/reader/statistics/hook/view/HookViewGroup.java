/*
 * A bare ViewGroup whose only tracking hook is forceDispatchViewVisible, which sends its current
 * visibility to EventTrackAgent with the boolean set to true; no attach, detach or visibility
 * callbacks are reported.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

public class HookViewGroup extends ViewGroup implements IDispatchVisibility {
  public HookViewGroup(Context context) {
    super(context);
  }

  public HookViewGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HookViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Empty, so this group never positions any children it holds.
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {

  }

  @Override
  public void forceDispatchViewVisible() {
    EventTrackAgent.onViewVisibilityChanged(this, true, this.getVisibility());
  }
}
