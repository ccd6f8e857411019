/*
 * A RecyclerView that reports its own lifecycle to EventTrackAgent. Attach, detach and each
 * visibility change are forwarded after the superclass has handled them, and
 * forceDispatchViewVisible lets other code push a report of the current visibility on demand.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

public class HookRecyclerView extends RecyclerView implements IDispatchVisibility {
  public HookRecyclerView(Context context) {
    super(context);
  }

  public HookRecyclerView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public HookRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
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
    // The boolean is false for framework-driven changes. The reported view is always this one,
    // even when changedView is an ancestor whose visibility changed.
    EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
  }

  @Override
  public void forceDispatchViewVisible() {
    // Sends the same report with the boolean set to true, using this view's own current visibility
    // rather than a value passed in.
    EventTrackAgent.onViewVisibilityChanged(this, true, this.getVisibility());
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    super.addView(child, index, params);
  }

  @Override
  protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
    return super.addViewInLayout(child, index, params, preventRequestLayout);
  }
}
