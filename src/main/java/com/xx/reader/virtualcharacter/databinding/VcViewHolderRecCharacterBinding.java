/*
 * Implements ViewBinding for a layout whose root is the common NestedScrollableHost widget;
 * getRoot returns the rootView field as that type.
 */
package com.xx.reader.virtualcharacter.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixlefen.dreamer.common.ui.widget.viewpager.NestedScrollableHost;

public final class VcViewHolderRecCharacterBinding implements ViewBinding {
  @NonNull
  private NestedScrollableHost rootView;

  @Override
  @NonNull
  public NestedScrollableHost getRoot() {
    return rootView;
  }
}
