/*
 * Exposes a LinearLayout root through getRoot. No child-view fields are bound, and the root is
 * held in a private non-final field.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VcChoiceItemLayoutBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
