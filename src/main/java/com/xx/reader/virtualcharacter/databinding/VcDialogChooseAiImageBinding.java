/*
 * Binds the vc_dialog_choose_ai_image layout: a LinearLayout root with a ViewPager2 of images, an
 * indicator row, change and confirm text views and a LoadingForTextView. inflate either creates an
 * unparented root or uses the given parent, then hands the root to bind. bind looks up fl_loading
 * and ll_indicator, casts the root, then looks up tv_change, tv_confirm and vp_image, throwing on
 * the first missing id.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.xx.reader.virtualcharacter.R;
import com.ixlefen.dreamer.common.ui.widget.LoadingForTextView;

public final class VcDialogChooseAiImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView changeTv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final ViewPager2 imagePager;

  @NonNull
  public final LoadingForTextView loadingView;

  @NonNull
  public final LinearLayout indicatorLayout;

  /**
   * The root argument receives the same object as rootView from bind; only rootView is stored and
   * returned by getRoot.
   */
  private VcDialogChooseAiImageBinding(@NonNull LinearLayout rootView, @NonNull TextView changeTv,
      @NonNull TextView confirmTv, @NonNull ViewPager2 imagePager,
      @NonNull LoadingForTextView loadingView, @NonNull LinearLayout root,
      @NonNull LinearLayout indicatorLayout) {
    this.rootView = rootView;
    this.changeTv = changeTv;
    this.confirmTv = confirmTv;
    this.imagePager = imagePager;
    this.loadingView = loadingView;
    this.indicatorLayout = indicatorLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcDialogChooseAiImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VcDialogChooseAiImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Setting attach to false keeps the returned view as the layout root. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.vc_dialog_choose_ai_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcDialogChooseAiImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The loading view comes from the fl_loading id and the indicator row from ll_indicator, so
      // field names do not match the ids one to one.
      id = R.id.fl_loading;
      LoadingForTextView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.ll_indicator;
      LinearLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      // The cast sits between the lookups, so a root that is not a LinearLayout throws
      // ClassCastException here even if tv_change, tv_confirm or vp_image are also missing.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tv_change;
      TextView changeTv = ViewBindings.findChildViewById(rootView, id);
      if (changeTv == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.vp_image;
      ViewPager2 imagePager = ViewBindings.findChildViewById(rootView, id);
      if (imagePager == null) {
        break missingId;
      }

      // root is passed twice, once as the binding's root view and once for the root parameter.
      return new VcDialogChooseAiImageBinding(root, changeTv, confirmTv,
          imagePager, loadingView, root, indicatorLayout);
    }
    // Names the first failed id in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
