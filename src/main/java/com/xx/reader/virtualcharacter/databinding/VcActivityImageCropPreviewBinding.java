/*
 * Wraps an inflated vc_activity_image_crop_preview layout. bind looks up eleven children in a
 * fixed order and throws a NullPointerException naming the first id it cannot find; only when all
 * are present does the private constructor run. Six of the children become public non-null fields,
 * while the other five must exist for bind to succeed but are not kept. Both inflate overloads end
 * in bind, so each creation path applies the same checks.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xx.reader.virtualcharacter.R;
import com.ixlefen.dreamer.common.ui.widget.LoadingForTextView;
import com.ixlefen.dreamer.common.ui.widget.RoundImageView;

public final class VcActivityImageCropPreviewBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts the received view to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundImageView avatarIv;

  @NonNull
  public final AppCompatImageView closeIv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final LoadingForTextView flLoading;

  @NonNull
  public final RoundImageView hdAvatarIv;

  @NonNull
  public final TextView imageCropTv;

  /**
   * Receives the root and all eleven found children; avatarTitleTv, hdAvatarContainer, hdTitleTv,
   * rlToolbar and titleTv are assigned to no field, so callers can reach them only by searching
   * from getRoot.
   */
  private VcActivityImageCropPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundImageView avatarIv, @NonNull TextView avatarTitleTv,
      @NonNull AppCompatImageView closeIv, @NonNull TextView confirmTv,
      @NonNull LoadingForTextView flLoading, @NonNull ConstraintLayout hdAvatarContainer,
      @NonNull RoundImageView hdAvatarIv, @NonNull TextView hdTitleTv,
      @NonNull TextView imageCropTv, @NonNull RelativeLayout rlToolbar, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.closeIv = closeIv;
    this.confirmTv = confirmTv;
    this.flLoading = flLoading;
    this.hdAvatarIv = hdAvatarIv;
    this.imageCropTv = imageCropTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcActivityImageCropPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, delegating to the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VcActivityImageCropPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so a parent can supply layout params; addView then attaches once.
    // attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.vc_activity_image_crop_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcActivityImageCropPreviewBinding bind(@NonNull View rootView) {
    // Looks up every required child; the id of the first missing one is reported.
    int id;
    // Lookup order decides the reported id: if both avatar_title_tv and title_tv are missing, the
    // break happens at avatar_title_tv, the second lookup, and title_tv is never searched.
    missingId: {
      id = R.id.avatar_iv;
      // Assignment casts the found view to the declared type, so a matching id on a view of
      // another class throws ClassCastException.
      RoundImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.avatar_title_tv;
      TextView avatarTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (avatarTitleTv == null) {
        break missingId;
      }

      id = R.id.close_iv;
      AppCompatImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.fl_loading;
      LoadingForTextView flLoading = ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.hd_avatar_container;
      ConstraintLayout hdAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (hdAvatarContainer == null) {
        break missingId;
      }

      id = R.id.hd_avatar_iv;
      RoundImageView hdAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (hdAvatarIv == null) {
        break missingId;
      }

      id = R.id.hd_title_tv;
      TextView hdTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (hdTitleTv == null) {
        break missingId;
      }

      id = R.id.image_crop_tv;
      TextView imageCropTv = ViewBindings.findChildViewById(rootView, id);
      if (imageCropTv == null) {
        break missingId;
      }

      id = R.id.rl_toolbar;
      RelativeLayout rlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolbar == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Runs only after every lookup succeeded, which is why each stored field is non-null.
      return new VcActivityImageCropPreviewBinding((RelativeLayout) rootView, avatarIv, avatarTitleTv,
          closeIv, confirmTv, flLoading, hdAvatarContainer, hdAvatarIv, hdTitleTv, imageCropTv,
          rlToolbar, titleTv);
    }
    // The id still holds the value set just before the failed lookup, and getResourceName turns it
    // into its package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
