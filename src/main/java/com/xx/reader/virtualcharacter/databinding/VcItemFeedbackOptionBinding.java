/*
 * Holds typed references to the title text, selection icon and other-reason text inside the
 * vc_item_feedback_option layout, whose root is a RelativeLayout. inflate creates the layout, adds
 * it to parent when asked, and then passes the inflated root to bind, which resolves each child by
 * id and throws on the first one that is absent.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xx.reader.virtualcharacter.R;

public final class VcItemFeedbackOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView otherReasonTv;

  @NonNull
  public final ImageView selectedIv;

  @NonNull
  public final TextView titleTv;

  private VcItemFeedbackOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView otherReasonTv, @NonNull ImageView selectedIv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.otherReasonTv = otherReasonTv;
    this.selectedIv = selectedIv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcItemFeedbackOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand keeps the returned root as
    // the layout's own RelativeLayout; with attachToParent true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.vc_item_feedback_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcItemFeedbackOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.other_reason_tv;
      TextView otherReasonTv = ViewBindings.findChildViewById(rootView, id);
      if (otherReasonTv == null) {
        break missingId;
      }

      id = R.id.selected_iv;
      ImageView selectedIv = ViewBindings.findChildViewById(rootView, id);
      if (selectedIv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast expects the bound root to be a RelativeLayout; any other view type throws
      // ClassCastException here, after all three children were found.
      return new VcItemFeedbackOptionBinding((RelativeLayout) rootView, otherReasonTv, selectedIv,
          titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
