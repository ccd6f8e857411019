/*
 * Exposes a LinearLayout root through the ViewBinding contract; getRoot returns whatever the
 * private rootView field holds.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VcActivityMyCreatedListBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
