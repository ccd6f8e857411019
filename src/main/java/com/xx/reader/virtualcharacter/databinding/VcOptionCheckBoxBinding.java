/*
 * Binds a layout whose root view is itself a CheckBox; getRoot returns the stored rootView field.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VcOptionCheckBoxBinding implements ViewBinding {
  @NonNull
  private CheckBox rootView;

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }
}
