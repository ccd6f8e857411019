/*
 * Binds the vc_dialog_prologue layout, whose root is a FrameLayout, to typed fields for a text
 * input, loading view, avatar, close and refresh icons, labels and content containers. inflate
 * produces the tree and calls bind. bind resolves the ids in a fixed order, breaks out on the
 * first one not found, and reports it through a NullPointerException. The field names here differ
 * from the ids they come from (contentInput from et_context, closeIv from iv_close), so renaming a
 * field does not change which view it binds to.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xx.reader.virtualcharacter.R;
import com.ixlefen.dreamer.common.ui.widget.LimitedEditText;
import com.ixlefen.dreamer.common.ui.widget.LoadingForTextView;
import com.ixlefen.dreamer.common.ui.widget.RoundImageView;

public final class VcDialogPrologueBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LimitedEditText contentInput;

  @NonNull
  public final RoundImageView avatarIv;

  @NonNull
  public final LinearLayout bottomLl;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final RelativeLayout contentRl;

  @NonNull
  public final LinearLayout dialogContentLl;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final LoadingForTextView loadingView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final AppCompatImageView refreshIv;

  @NonNull
  public final TextView titleTv;

  /**
   * Private and called only from bind, so every argument has already been found. The container
   * argument is the same object as rootView.
   */
  private VcDialogPrologueBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull LimitedEditText contentInput, @NonNull RoundImageView avatarIv,
      @NonNull LinearLayout bottomLl, @NonNull TextView confirmTv,
      @NonNull RelativeLayout contentRl, @NonNull LinearLayout dialogContentLl,
      @NonNull ImageView closeIv, @NonNull LoadingForTextView loadingView, @NonNull TextView nameTv,
      @NonNull AppCompatImageView refreshIv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.container = container;
    this.contentInput = contentInput;
    this.avatarIv = avatarIv;
    this.bottomLl = bottomLl;
    this.confirmTv = confirmTv;
    this.contentRl = contentRl;
    this.dialogContentLl = dialogContentLl;
    this.closeIv = closeIv;
    this.loadingView = loadingView;
    this.nameTv = nameTv;
    this.refreshIv = refreshIv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcDialogPrologueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the new root rather than parent, which is what bind needs. The
    // optional attach follows and requires parent to be non-null.
    View root = inflater.inflate(R.layout.vc_dialog_prologue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcDialogPrologueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step records its id before searching, so a break leaves id at the first absent view. If
    // iv_close and tv_title were both missing, only iv_close would be reported.
    missingId: {
      id = R.id.et_context;
      // The generic lookup casts to LimitedEditText at this assignment. A view with et_context of
      // another class throws ClassCastException instead of breaking out.
      LimitedEditText contentInput = ViewBindings.findChildViewById(rootView, id);
      if (contentInput == null) {
        break missingId;
      }

      id = R.id.fl_loading;
      LoadingForTextView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // container is the root itself, taken by cast rather than looked up, so container and
      // getRoot return the same FrameLayout. Because the cast comes after two successful lookups,
      // a wrong root type only surfaces once et_context and fl_loading are found.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.iv_avatar;
      RoundImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.iv_refresh_content;
      AppCompatImageView refreshIv = ViewBindings.findChildViewById(rootView, id);
      if (refreshIv == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout bottomLl = ViewBindings.findChildViewById(rootView, id);
      if (bottomLl == null) {
        break missingId;
      }

      id = R.id.ll_dialog_content;
      LinearLayout dialogContentLl = ViewBindings.findChildViewById(rootView, id);
      if (dialogContentLl == null) {
        break missingId;
      }

      id = R.id.rl_content;
      RelativeLayout contentRl = ViewBindings.findChildViewById(rootView, id);
      if (contentRl == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only when all ten lookups have succeeded. The root is cast again here for the
      // rootView field.
      return new VcDialogPrologueBinding((FrameLayout) rootView, container, contentInput, avatarIv,
          bottomLl, confirmTv, contentRl, dialogContentLl, closeIv, loadingView, nameTv, refreshIv,
          titleTv);
    }
    // Resolves the numeric id to its package:type/name string so the message names the view, for
    // example one ending in id/iv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
