/*
 * A ViewPager that reports attach, detach and visibility changes to EventTrackAgent after the
 * superclass callbacks and supports forced visibility reports. Only the context and
 * context-plus-attributes constructors exist, matching ViewPager's own pair.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

public class HookViewPager extends ViewPager implements IDispatchVisibility {
  public HookViewPager(Context context) {
    super(context);
  }

  public HookViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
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
    // False with the new visibility; the report names this pager even when changedView is an
    // ancestor.
    EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
  }

  @Override
  public void forceDispatchViewVisible() {
    EventTrackAgent.onViewVisibilityChanged(this, true, this.getVisibility());
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // Both add overrides only delegate, so adding pages triggers no tracking call here.
    super.addView(child, index, params);
  }

  @Override
  protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
    return super.addViewInLayout(child, index, params);
  }
}
