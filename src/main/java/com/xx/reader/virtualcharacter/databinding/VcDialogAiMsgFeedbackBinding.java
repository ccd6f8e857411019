/*
 * Gives typed access to the views of the vc_dialog_ai_msg_feedback layout, so dialog code can
 * reach the confirm button, the like and dislike rows, the dislike option list, and the empty,
 * loading and scroll views without doing its own lookups. The inflate overloads inflate the layout
 * and pass the new root to bind, and bind can also be called on a root that is already inflated.
 * bind checks fifteen child ids in a fixed order and throws on the first one that is absent.
 * Otherwise it builds the binding with the root cast to FrameLayout.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.xx.reader.virtualcharacter.R;
import com.ixlefen.dreamer.common.ui.widget.CommonEmptyView;

public final class VcDialogAiMsgFeedbackBinding implements ViewBinding {
  /**
   * The inflated layout root, exposed only through getRoot so callers can place it in a dialog or
   * window.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView confirmTv;

  @NonNull
  public final TextView dislikeDescTv;

  @NonNull
  public final LinearLayout dislikeLayout;

  @NonNull
  public final RecyclerView dislikeOptionRv;

  @NonNull
  public final CommonEmptyView emptyView;

  @NonNull
  public final LinearLayout groupView;

  @NonNull
  public final LinearLayout likeLayout;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Receives every view bind found but keeps only nine children as public fields. The others
   * (content, icons, labels and top layout) must still exist, because bind fails without them.
   */
  private VcDialogAiMsgFeedbackBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView confirmTv, @NonNull LinearLayout contentLayout,
      @NonNull TextView dislikeDescTv, @NonNull ImageView dislikeIv,
      @NonNull LinearLayout dislikeLayout, @NonNull RecyclerView dislikeOptionRv,
      @NonNull TextView dislikeTv, @NonNull CommonEmptyView emptyView,
      @NonNull LinearLayout groupView, @NonNull ImageView likeIv,
      @NonNull LinearLayout likeLayout, @NonNull TextView likeTv,
      @NonNull LottieAnimationView loadingView, @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.confirmTv = confirmTv;
    this.dislikeDescTv = dislikeDescTv;
    this.dislikeLayout = dislikeLayout;
    this.dislikeOptionRv = dislikeOptionRv;
    this.emptyView = emptyView;
    this.groupView = groupView;
    this.likeLayout = likeLayout;
    this.loadingView = loadingView;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcDialogAiMsgFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the layout_
    // attributes on the layout's root element are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VcDialogAiMsgFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false always returns the layout root rather than the parent,
    // which is what bind needs. Passing parent still lets the inflater create matching layout
    // params.
    View root = inflater.inflate(R.layout.vc_dialog_ai_msg_feedback, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcDialogAiMsgFeedbackBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so that after a break the exception can name the
    // missing view.
    int id;
    // Every failed lookup breaks out of this block, skipping the return and falling through to the
    // throw below; only success returns from inside it.
    missingId: {
      id = R.id.confirm_tv;
      // Lookups run in the order written, so only the first missing id is reported: if both
      // confirm_tv and scroll_view are absent, the message names confirm_tv.
      AppCompatTextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.content_ll;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.dislike_desc_tv;
      TextView dislikeDescTv = ViewBindings.findChildViewById(rootView, id);
      if (dislikeDescTv == null) {
        break missingId;
      }

      id = R.id.dislike_iv;
      ImageView dislikeIv = ViewBindings.findChildViewById(rootView, id);
      if (dislikeIv == null) {
        break missingId;
      }

      id = R.id.dislike_layout;
      LinearLayout dislikeLayout = ViewBindings.findChildViewById(rootView, id);
      if (dislikeLayout == null) {
        break missingId;
      }

      id = R.id.dislike_option_rv;
      RecyclerView dislikeOptionRv = ViewBindings.findChildViewById(rootView, id);
      if (dislikeOptionRv == null) {
        break missingId;
      }

      id = R.id.dislike_tv;
      TextView dislikeTv = ViewBindings.findChildViewById(rootView, id);
      if (dislikeTv == null) {
        break missingId;
      }

      id = R.id.empty_view;
      CommonEmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.group_view;
      LinearLayout groupView = ViewBindings.findChildViewById(rootView, id);
      if (groupView == null) {
        break missingId;
      }

      id = R.id.like_iv;
      ImageView likeIv = ViewBindings.findChildViewById(rootView, id);
      if (likeIv == null) {
        break missingId;
      }

      id = R.id.like_layout;
      LinearLayout likeLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeLayout == null) {
        break missingId;
      }

      id = R.id.like_tv;
      TextView likeTv = ViewBindings.findChildViewById(rootView, id);
      if (likeTv == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.top_ll;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout; otherwise this cast throws ClassCastException
      // instead of the missing-view error.
      return new VcDialogAiMsgFeedbackBinding((FrameLayout) rootView, confirmTv, contentLayout,
          dislikeDescTv, dislikeIv, dislikeLayout, dislikeOptionRv, dislikeTv, emptyView,
          groupView, likeIv, likeLayout, likeTv, loadingView, scrollView, topLayout);
    }
    // getResourceName returns the full package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/confirm_tv".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
