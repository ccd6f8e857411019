/*
 * Wraps a FrameLayout-rooted layout as a ViewBinding, and getRoot returns the stored rootView
 * field as is.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VcViewHolderStoryItemBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
