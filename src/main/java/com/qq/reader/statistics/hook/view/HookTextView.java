/*
 * A TextView that tells EventTrackAgent when it is attached, detached or changes visibility, each
 * after the superclass callback, and lets other code request a forced visibility report.
 */
package com.qq.reader.statistics.hook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.reader.statistics.EventTrackAgent;
import com.qq.reader.statistics.hook.IDispatchVisibility;

public class HookTextView extends TextView implements IDispatchVisibility {
  public HookTextView(Context context) {
    super(context);
  }

  public HookTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public HookTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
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
    // Sends false with the new visibility value. changedView is not passed on, so a change on an
    // ancestor is reported against this view.
    EventTrackAgent.onViewVisibilityChanged(this, false, visibility);
  }

  @Override
  public void forceDispatchViewVisible() {
    // Reports true with the view's current getVisibility value.
    EventTrackAgent.onViewVisibilityChanged(this, true, this.getVisibility());
  }
}
