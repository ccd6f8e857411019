/*
 * Binds the vc_dialog_image_prop_consume layout, whose root is a LinearLayout, to typed fields for
 * its buttons, description and logo. Either inflate overload ends in bind. bind resolves five
 * child ids in a fixed order and throws on the first that is absent, so a binding only exists once
 * every view has been found.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xx.reader.virtualcharacter.R;

public final class VcDialogImagePropConsumeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final ImageView logoIv;

  /**
   * Private: only bind calls it, once every lookup has succeeded.
   */
  private VcDialogImagePropConsumeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelTv, @NonNull TextView confirmTv, @NonNull TextView descTv,
      @NonNull ImageView logoIv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.confirmTv = confirmTv;
    this.descTv = descTv;
    this.logoIv = logoIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcDialogImagePropConsumeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and is never
    // attached. The null parent is never dereferenced, because the flag is false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VcDialogImagePropConsumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root rather than parent. That keeps bind working on the
    // layout itself even when attachToParent later adds it to parent.
    View root = inflater.inflate(R.layout.vc_dialog_image_prop_consume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcDialogImagePropConsumeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The id variable always holds the id being searched for, so a break leaves it pointing at the
    // first missing view. With both desc_tv and logo_iv absent, desc_tv is the one reported.
    missingId: {
      id = R.id.cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.logo_iv;
      ImageView logoIv = ViewBindings.findChildViewById(rootView, id);
      if (logoIv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here rather than the missing-view error below.
      return new VcDialogImagePropConsumeBinding((LinearLayout) rootView, cancelTv, confirmTv,
          descTv, logoIv, titleTv);
    }
    // Converts the failing id to its resource name for the message, for example one ending in
    // id/logo_iv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
