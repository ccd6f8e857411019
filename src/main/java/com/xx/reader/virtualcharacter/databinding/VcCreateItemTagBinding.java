/*
 * Exposes a TextView as the binding root through getRoot, with no child-view fields and a private
 * non-final root field.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VcCreateItemTagBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
