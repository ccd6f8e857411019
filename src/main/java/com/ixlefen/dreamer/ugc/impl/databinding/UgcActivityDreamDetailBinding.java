/*
 * View binding whose getRoot returns the ConstraintLayout held in rootView as the top view of its
 * layout.
 */
package com.ixlefen.dreamer.ugc.impl.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class UgcActivityDreamDetailBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
