/*
 * View binding whose getRoot returns the LinearLayout held in rootView as the layout's top view.
 */
package com.ixlefen.dreamer.ugc.impl.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class UgcActivityStoryDetailBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
