/*
 * Binds the views of the vc_activity_set_character_image layout to typed fields, so callers do not
 * need repeated findViewById calls. Both inflate overloads end in bind. bind looks up twenty-eight
 * required descendants of the root and either builds the binding or throws, naming the first
 * absent id. Only the FrameLayout root and sixteen of those views become public fields; the other
 * twelve must exist but are not exposed. All fields are final and are set once in the private
 * constructor.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.xx.reader.virtualcharacter.R;
import com.xx.reader.virtualcharacter.ui.create.view.VCEditTextContainer;
import com.ixlefen.dreamer.common.ui.widget.LimitedEditText;
import com.ixlefen.dreamer.common.ui.widget.LoadingForTextView;
import com.ixlefen.dreamer.common.ui.widget.RoundImageView;

/**
 * Instances come only from bind, because the constructor is private. Every field is therefore
 * non-null: bind refuses to build the object when any lookup fails.
 */
public final class VcActivitySetCharacterImageBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the passed view to FrameLayout,
   * so the layout's top element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LimitedEditText etImageDesc;

  @NonNull
  public final LoadingForTextView flLoading;

  @NonNull
  public final RecyclerView imageStyleRv;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final ImageView ivDeleteReferenceImage;

  @NonNull
  public final RoundImageView ivReferenceImage;

  @NonNull
  public final ImageView ivReuploadImage;

  @NonNull
  public final LinearLayout llCommonPic;

  @NonNull
  public final LinearLayout llHdPic;

  @NonNull
  public final LinearLayout llPicSpec;

  @NonNull
  public final LottieAnimationView lottieLoadingView;

  @NonNull
  public final RadioGroup rgGender;

  @NonNull
  public final ConstraintLayout rlRootView;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvPropHint;

  @NonNull
  public final TextView tvRandomGeneration;

  /**
   * Receives every view bind resolved, including the twelve that are checked but not stored. The
   * parameter order must match the argument order in bind exactly: swapping two parameters of the
   * same type, such as the TextViews, would still compile and wire the wrong view.
   */
  private VcActivitySetCharacterImageBinding(@NonNull FrameLayout rootView,
      @NonNull LimitedEditText etImageDesc, @NonNull FrameLayout flBottom,
      @NonNull LoadingForTextView flLoading, @NonNull VCEditTextContainer imageDescEtContainer,
      @NonNull RecyclerView imageStyleRv, @NonNull AppCompatImageView ivClose,
      @NonNull ImageView ivDeleteReferenceImage, @NonNull RoundImageView ivReferenceImage,
      @NonNull ImageView ivReuploadImage, @NonNull LinearLayout llCommonPic,
      @NonNull LinearLayout llHdPic, @NonNull LinearLayout llPicSpec,
      @NonNull LottieAnimationView lottieLoadingView, @NonNull RadioButton rbFemale,
      @NonNull RadioButton rbGenderless, @NonNull RadioButton rbMale, @NonNull RadioGroup rgGender,
      @NonNull ConstraintLayout rlRootView, @NonNull RelativeLayout rlToolbar,
      @NonNull TextView tvConfirm, @NonNull TextView tvGender, @NonNull TextView tvImageDesc,
      @NonNull TextView tvImageStyle, @NonNull TextView tvPicSpec, @NonNull TextView tvPropHint,
      @NonNull TextView tvRandomGeneration, @NonNull TextView tvReferenceImage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etImageDesc = etImageDesc;
    this.flLoading = flLoading;
    this.imageStyleRv = imageStyleRv;
    this.ivClose = ivClose;
    this.ivDeleteReferenceImage = ivDeleteReferenceImage;
    this.ivReferenceImage = ivReferenceImage;
    this.ivReuploadImage = ivReuploadImage;
    this.llCommonPic = llCommonPic;
    this.llHdPic = llHdPic;
    this.llPicSpec = llPicSpec;
    this.lottieLoadingView = lottieLoadingView;
    this.rgGender = rgGender;
    this.rlRootView = rlRootView;
    this.tvConfirm = tvConfirm;
    this.tvPropHint = tvPropHint;
    this.tvRandomGeneration = tvRandomGeneration;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so nothing is attached and the root's XML layout params are not
   * resolved against any container.
   */
  @NonNull
  public static VcActivitySetCharacterImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VcActivitySetCharacterImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachment so that the returned view is the layout root itself rather than
    // the parent, which bind needs. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.vc_activity_set_character_image, parent, false);
    // Setting attachToParent to true requires a non-null parent, because the view is added here by
    // hand after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcActivitySetCharacterImageBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each failed lookup breaks out of this labeled block and jumps past the constructor call to
    // the throw below, with id still holding the id that failed. Reaching the return means all
    // twenty-eight views were found.
    missingId: {
      id = R.id.et_image_desc;
      // findChildViewById searches the root's descendants, not the root itself. Its generic result
      // is cast to the local variable's type, so a view of another class under this id fails with
      // ClassCastException at this assignment rather than returning null.
      LimitedEditText etImageDesc = ViewBindings.findChildViewById(rootView, id);
      if (etImageDesc == null) {
        break missingId;
      }

      id = R.id.fl_bottom;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.fl_loading;
      LoadingForTextView flLoading = ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.image_desc_et_container;
      VCEditTextContainer imageDescEtContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageDescEtContainer == null) {
        break missingId;
      }

      id = R.id.image_style_rv;
      RecyclerView imageStyleRv = ViewBindings.findChildViewById(rootView, id);
      if (imageStyleRv == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_delete_reference_image;
      ImageView ivDeleteReferenceImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDeleteReferenceImage == null) {
        break missingId;
      }

      id = R.id.iv_reference_image;
      RoundImageView ivReferenceImage = ViewBindings.findChildViewById(rootView, id);
      if (ivReferenceImage == null) {
        break missingId;
      }

      id = R.id.iv_reupload_image;
      ImageView ivReuploadImage = ViewBindings.findChildViewById(rootView, id);
      if (ivReuploadImage == null) {
        break missingId;
      }

      id = R.id.ll_common_pic;
      LinearLayout llCommonPic = ViewBindings.findChildViewById(rootView, id);
      if (llCommonPic == null) {
        break missingId;
      }

      id = R.id.ll_hd_pic;
      LinearLayout llHdPic = ViewBindings.findChildViewById(rootView, id);
      if (llHdPic == null) {
        break missingId;
      }

      id = R.id.ll_pic_spec;
      LinearLayout llPicSpec = ViewBindings.findChildViewById(rootView, id);
      if (llPicSpec == null) {
        break missingId;
      }

      id = R.id.lottie_loading_view;
      LottieAnimationView lottieLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoadingView == null) {
        break missingId;
      }

      // The three radio buttons must each be present, but only their group, rgGender, is stored. A
      // layout missing any one of them fails here.
      id = R.id.rb_female;
      RadioButton rbFemale = ViewBindings.findChildViewById(rootView, id);
      if (rbFemale == null) {
        break missingId;
      }

      id = R.id.rb_genderless;
      RadioButton rbGenderless = ViewBindings.findChildViewById(rootView, id);
      if (rbGenderless == null) {
        break missingId;
      }

      id = R.id.rb_male;
      RadioButton rbMale = ViewBindings.findChildViewById(rootView, id);
      if (rbMale == null) {
        break missingId;
      }

      id = R.id.rg_gender;
      RadioGroup rgGender = ViewBindings.findChildViewById(rootView, id);
      if (rgGender == null) {
        break missingId;
      }

      id = R.id.rl_root_view;
      ConstraintLayout rlRootView = ViewBindings.findChildViewById(rootView, id);
      if (rlRootView == null) {
        break missingId;
      }

      // The toolbar and the label TextViews below, other than tvConfirm, tvPropHint and
      // tvRandomGeneration, are required by bind but are not kept as fields. Removing one from the
      // layout still breaks bind.
      id = R.id.rl_toolbar;
      RelativeLayout rlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolbar == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tv_image_desc;
      TextView tvImageDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvImageDesc == null) {
        break missingId;
      }

      id = R.id.tv_image_style;
      TextView tvImageStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvImageStyle == null) {
        break missingId;
      }

      id = R.id.tv_pic_spec;
      TextView tvPicSpec = ViewBindings.findChildViewById(rootView, id);
      if (tvPicSpec == null) {
        break missingId;
      }

      id = R.id.tv_prop_hint;
      TextView tvPropHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPropHint == null) {
        break missingId;
      }

      id = R.id.tv_random_generation;
      TextView tvRandomGeneration = ViewBindings.findChildViewById(rootView, id);
      if (tvRandomGeneration == null) {
        break missingId;
      }

      id = R.id.tv_reference_image;
      TextView tvReferenceImage = ViewBindings.findChildViewById(rootView, id);
      if (tvReferenceImage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a root that is not a FrameLayout
      // throws ClassCastException instead of the missing-view error.
      return new VcActivitySetCharacterImageBinding((FrameLayout) rootView, etImageDesc, flBottom,
          flLoading, imageDescEtContainer, imageStyleRv, ivClose, ivDeleteReferenceImage,
          ivReferenceImage, ivReuploadImage, llCommonPic, llHdPic, llPicSpec, lottieLoadingView,
          rbFemale, rbGenderless, rbMale, rgGender, rlRootView, rlToolbar, tvConfirm, tvGender,
          tvImageDesc, tvImageStyle, tvPicSpec, tvPropHint, tvRandomGeneration, tvReferenceImage,
          tvTitle);
    }
    // getResourceName gives the full package:type/entry form of id. For example, a layout lacking
    // rb_male produces a message ending in id/rb_male, since id keeps the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, not an inflation error, so code that catches
    // only InflateException will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
