/*
 * Implements ViewBinding for a layout rooted in a ConstraintLayout; getRoot returns the rootView
 * field unchanged.
 */
package com.xx.reader.virtualcharacter.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class VcDialogCreateArrbitraryTagBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
