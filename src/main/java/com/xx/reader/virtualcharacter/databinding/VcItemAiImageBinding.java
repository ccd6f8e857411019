/*
 * Gives typed access to four child views of the vc_item_ai_image layout: a round image, a
 * selection circle, a Lottie loading animation and a selection view. inflate adds the layout's
 * views straight into a required parent and then calls bind on that parent, so getRoot returns the
 * parent itself. bind looks up each child by id and builds the holder only when all four are
 * found.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.xx.reader.virtualcharacter.R;
import com.ixlefen.dreamer.common.ui.widget.RoundImageView;

import java.util.Objects;

public final class VcItemAiImageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RoundImageView image;

  @NonNull
  public final View selectedCircle;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final View viewSelected;

  private VcItemAiImageBinding(@NonNull View rootView, @NonNull RoundImageView image,
      @NonNull View selectedCircle, @NonNull LottieAnimationView loadingView,
      @NonNull View viewSelected) {
    this.rootView = rootView;
    this.image = image;
    this.selectedCircle = selectedCircle;
    this.loadingView = loadingView;
    this.viewSelected = viewSelected;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static VcItemAiImageBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being looked up, so a null result breaks out with that id
    // and the code after the block can name the first missing view; lookups run in the order
    // image, circle, loading view, selected view.
    missingId: {
      id = R.id.iv_image;
      RoundImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_selected_circle;
      View selectedCircle = ViewBindings.findChildViewById(rootView, id);
      if (selectedCircle == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.view_selected;
      View viewSelected = ViewBindings.findChildViewById(rootView, id);
      if (viewSelected == null) {
        break missingId;
      }

      return new VcItemAiImageBinding(rootView, image, selectedCircle, loadingView, viewSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static VcItemAiImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent, which is why bind receives
    // parent rather than a returned view.
    inflater.inflate(R.layout.vc_item_ai_image, parent);
    return VcItemAiImageBinding.bind(parent);
  }
}
