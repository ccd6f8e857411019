/*
 * Exposes a plain View root through getRoot. No child views are bound, and the root field is
 * private and non-final.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VcCreateTagBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
