/*
 * Gives typed access to the vc_dialog_character_user_prop layout: a confirm text view, a recycler
 * view, an empty view, a loading animation and the group that holds the list. inflate either takes
 * no parent or takes one and optionally attaches to it. Both paths end in bind, which looks up
 * each required id and throws on the first one absent. Several field names differ from their ids:
 * emptyView comes from user_prop_empty_view and loadingView from user_prop_loading.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.xx.reader.virtualcharacter.R;
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView;

public final class VcDialogCharacterUserPropBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final CommonEmptyView emptyView;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout userPropGroup;

  private VcDialogCharacterUserPropBinding(@NonNull FrameLayout rootView,
      @NonNull TextView confirmTv, @NonNull CommonEmptyView emptyView,
      @NonNull LottieAnimationView loadingView, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout userPropGroup) {
    this.rootView = rootView;
    this.confirmTv = confirmTv;
    this.emptyView = emptyView;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.userPropGroup = userPropGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcDialogCharacterUserPropBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the result is an unparented root that the caller
    // must add to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VcDialogCharacterUserPropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Setting attach to false makes inflate return the layout root for bind. When attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.vc_dialog_character_user_prop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcDialogCharacterUserPropBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in the order confirm_tv, recycler_view, user_prop_empty_view,
    // user_prop_group, user_prop_loading, and the exception names the first one missing. id
    // records which lookup broke out.
    missingId: {
      id = R.id.confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.user_prop_empty_view;
      CommonEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.user_prop_group;
      LinearLayout userPropGroup = ViewBindings.findChildViewById(rootView, id);
      if (userPropGroup == null) {
        break missingId;
      }

      id = R.id.user_prop_loading;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The argument order follows the constructor, not the lookup order. The root must be a
      // FrameLayout for the cast to succeed.
      return new VcDialogCharacterUserPropBinding((FrameLayout) rootView, confirmTv, emptyView,
          loadingView, recyclerView, userPropGroup);
    }
    // The message carries the full resource name, in package:id/entry form, of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
