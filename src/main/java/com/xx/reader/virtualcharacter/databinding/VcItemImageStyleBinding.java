/*
 * Binds the vc_item_image_style layout, a FrameLayout root holding a background view, a round
 * style image and a style name text. inflate builds the layout detached, adds it to parent only
 * when attachToParent is true, and hands the new root to bind. bind fetches the three children by
 * id in order and returns a holder only if every lookup succeeds.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xx.reader.virtualcharacter.R;
import com.ixlefen.dreamer.common.ui.widget.RoundImageView;

public final class VcItemImageStyleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View styleBgView;

  @NonNull
  public final RoundImageView styleImageIv;

  @NonNull
  public final TextView styleNameTv;

  private VcItemImageStyleBinding(@NonNull FrameLayout rootView, @NonNull View styleBgView,
      @NonNull RoundImageView styleImageIv, @NonNull TextView styleNameTv) {
    this.rootView = rootView;
    this.styleBgView = styleBgView;
    this.styleImageIv = styleImageIv;
    this.styleNameTv = styleNameTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcItemImageStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vc_item_image_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcItemImageStyleBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks past the constructor, and the resource name of the failing id goes
    // into the NullPointerException message; for example, if only the background exists, the name
    // of R.id.style_image_iv is reported.
    missingId: {
      id = R.id.style_bg_view;
      View styleBgView = ViewBindings.findChildViewById(rootView, id);
      if (styleBgView == null) {
        break missingId;
      }

      id = R.id.style_image_iv;
      RoundImageView styleImageIv = ViewBindings.findChildViewById(rootView, id);
      if (styleImageIv == null) {
        break missingId;
      }

      id = R.id.style_name_tv;
      TextView styleNameTv = ViewBindings.findChildViewById(rootView, id);
      if (styleNameTv == null) {
        break missingId;
      }

      // Casting to FrameLayout requires bind's argument to be the layout's own root and not some
      // wrapping parent.
      return new VcItemImageStyleBinding((FrameLayout) rootView, styleBgView, styleImageIv,
          styleNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
