/*
 * Presents a RelativeLayout-rooted layout through ViewBinding, with getRoot returning the rootView
 * field directly and doing nothing else.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class VcItemRoleChatMemoryPreviewBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
