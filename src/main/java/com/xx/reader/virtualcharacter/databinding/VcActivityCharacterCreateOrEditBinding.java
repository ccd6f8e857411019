/*
 * Binds the vc_activity_character_create_or_edit layout to typed view fields. inflate inflates the
 * layout, optionally adds it to a parent, and hands the root to bind. bind looks up every required
 * id under the root in turn and, only if all are found, calls the private constructor, which keeps
 * a subset of them as public final fields. A missing id stops bind with a NullPointerException
 * naming that id, and a root that isn't a FrameLayout fails at the final cast. The binding holds
 * no other state, and each bind call builds a new instance.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.xx.reader.virtualcharacter.R;
import com.xx.reader.virtualcharacter.ui.create.view.VCEditTextContainer;
import com.xx.reader.virtualcharacter.ui.items.CreateTagView;
import com.xx.reader.virtualcharacter.ui.items.ReferenceOptionContentView;
import com.ixlefen.dreamer.common.ui.widget.LimitedEditText;
import com.ixlefen.dreamer.common.ui.widget.LoadingForTextView;
import com.ixlefen.dreamer.widget.RotationImageView;

public final class VcActivityCharacterCreateOrEditBinding implements ViewBinding {
  /**
   * Root of the inflated layout, cast to FrameLayout; it is the same object bind received, and
   * getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every view field is public final and set once in the constructor; bind only constructs after
   * all lookups return non-null, so none of these fields is ever null and none can be reassigned.
   */
  @NonNull
  public final LimitedEditText etIdentity;

  @NonNull
  public final LimitedEditText etNickname;

  @NonNull
  public final LimitedEditText etOtherSetting;

  @NonNull
  public final LimitedEditText etPrologue;

  @NonNull
  public final LimitedEditText etReferenceCelebrity;

  /**
   * Holds the LoadingForTextView found under R.id.fl_loading; the fl prefix does not make it a
   * FrameLayout.
   */
  @NonNull
  public final LoadingForTextView flLoading;

  @NonNull
  public final FrameLayout flVisible;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RotationImageView ivReferenceImage;

  @NonNull
  public final ImageView ivRefreshReferenceOption;

  @NonNull
  public final RotationImageView ivSetImage;

  /**
   * Holds a TextView found under R.id.iv_set_image_desc, so only TextView methods are available on
   * it.
   */
  @NonNull
  public final TextView ivSetImageDesc;

  @NonNull
  public final ImageView ivTop;

  @NonNull
  public final LinearLayout llCreateNicknameGender;

  /**
   * The custom ReferenceOptionContentView found under R.id.ll_reference_option_container; the
   * layout must declare that class or a subclass, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ReferenceOptionContentView llReferenceOptionContainer;

  /**
   * LottieAnimationView from the Lottie library; the binding only finds it and does not start or
   * configure any animation.
   */
  @NonNull
  public final LottieAnimationView lottieLoadingView;

  /**
   * The only one of the four VCEditTextContainer views looked up in bind that is kept as a field.
   */
  @NonNull
  public final VCEditTextContainer prologueEtContainer;

  /**
   * rbPrivate, rbPublic and rbPublicNotEditable are kept alongside rgVisible, so each of these
   * buttons can be read or set directly as well as through the group.
   */
  @NonNull
  public final RadioButton rbPrivate;

  @NonNull
  public final RadioButton rbPublic;

  @NonNull
  public final RadioButton rbPublicNotEditable;

  @NonNull
  public final RadioGroup rgGender;

  @NonNull
  public final RadioGroup rgVisible;

  @NonNull
  public final RelativeLayout rlEditNicknameGender;

  /**
   * A RelativeLayout found by R.id.rl_root_view below the root; it is a different view from the
   * FrameLayout that getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlRootView;

  /**
   * A NestedScrollView from androidx.core; a plain ScrollView declared under this id would fail
   * the cast in bind.
   */
  @NonNull
  public final NestedScrollView scrollviewContent;

  /**
   * A CreateTagView found under R.id.tag_container; as with the other custom types, a mismatched
   * class in the layout fails at its assignment in bind.
   */
  @NonNull
  public final CreateTagView tagContainer;

  /**
   * Typed as plain View, so the layout may declare any view class under R.id.toolbar_line without
   * breaking bind.
   */
  @NonNull
  public final View toolbarLine;

  @NonNull
  public final TextView tvCreateConfirm;

  @NonNull
  public final TextView tvGender;

  @NonNull
  public final TextView tvGenderContent;

  @NonNull
  public final TextView tvIdentity;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvNicknameContent;

  @NonNull
  public final TextView tvOtherSetting;

  @NonNull
  public final TextView tvPrologue;

  @NonNull
  public final TextView tvPublicDesc;

  @NonNull
  public final TextView tvRandomGeneration;

  @NonNull
  public final TextView tvReferenceCelebrity;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVisible;

  /**
   * Receives every view bind finds. The barrier, fl_nickname_gender, the identity,
   * other-setting and reference-celebrity containers, ll_toolbar, the three gender radio buttons,
   * tv_reference_option and tv_symbol are passed in but not stored.
   */
  private VcActivityCharacterCreateOrEditBinding(@NonNull FrameLayout rootView,
      @NonNull Barrier barrierReferenceOptionBottom,
      @NonNull LimitedEditText etIdentity, @NonNull LimitedEditText etNickname,
      @NonNull LimitedEditText etOtherSetting, @NonNull LimitedEditText etPrologue,
      @NonNull LimitedEditText etReferenceCelebrity, @NonNull LoadingForTextView flLoading,
      @NonNull FrameLayout flNicknameGender, @NonNull FrameLayout flVisible,
      @NonNull VCEditTextContainer identityEtContainer,
      @NonNull ImageView ivClose, @NonNull RotationImageView ivReferenceImage,
      @NonNull ImageView ivRefreshReferenceOption, @NonNull RotationImageView ivSetImage,
      @NonNull TextView ivSetImageDesc, @NonNull ImageView ivTop,
      @NonNull LinearLayout llCreateNicknameGender,
      @NonNull ReferenceOptionContentView llReferenceOptionContainer,
      @NonNull RelativeLayout llToolbar,
      @NonNull LottieAnimationView lottieLoadingView,
      @NonNull VCEditTextContainer otherSettingEtContainer,
      @NonNull VCEditTextContainer prologueEtContainer, @NonNull RadioButton rbFemale,
      @NonNull RadioButton rbGenderless, @NonNull RadioButton rbMale,
      @NonNull RadioButton rbPrivate,
      @NonNull RadioButton rbPublic, @NonNull RadioButton rbPublicNotEditable,
      @NonNull VCEditTextContainer referenceCelebrityEtContainer,
      @NonNull RadioGroup rgGender, @NonNull RadioGroup rgVisible,
      @NonNull RelativeLayout rlEditNicknameGender, @NonNull RelativeLayout rlRootView,
      @NonNull NestedScrollView scrollviewContent, @NonNull CreateTagView tagContainer,
      @NonNull View toolbarLine, @NonNull TextView tvCreateConfirm, @NonNull TextView tvGender,
      @NonNull TextView tvGenderContent, @NonNull TextView tvIdentity,
      @NonNull TextView tvNickname, @NonNull TextView tvNicknameContent,
      @NonNull TextView tvOtherSetting, @NonNull TextView tvPrologue,
      @NonNull TextView tvPublicDesc, @NonNull TextView tvRandomGeneration,
      @NonNull TextView tvReferenceCelebrity, @NonNull TextView tvReferenceOption,
      @NonNull TextView tvSymbol, @NonNull TextView tvTitle, @NonNull TextView tvVisible) {
    // No checks here: bind, the only caller of this private constructor, has already confirmed
    // each argument is non-null.
    this.rootView = rootView;
    this.etIdentity = etIdentity;
    this.etNickname = etNickname;
    this.etOtherSetting = etOtherSetting;
    this.etPrologue = etPrologue;
    this.etReferenceCelebrity = etReferenceCelebrity;
    this.flLoading = flLoading;
    this.flVisible = flVisible;
    this.ivClose = ivClose;
    this.ivReferenceImage = ivReferenceImage;
    this.ivRefreshReferenceOption = ivRefreshReferenceOption;
    this.ivSetImage = ivSetImage;
    this.ivSetImageDesc = ivSetImageDesc;
    this.ivTop = ivTop;
    this.llCreateNicknameGender = llCreateNicknameGender;
    this.llReferenceOptionContainer = llReferenceOptionContainer;
    this.lottieLoadingView = lottieLoadingView;
    this.prologueEtContainer = prologueEtContainer;
    this.rbPrivate = rbPrivate;
    this.rbPublic = rbPublic;
    this.rbPublicNotEditable = rbPublicNotEditable;
    this.rgGender = rgGender;
    this.rgVisible = rgVisible;
    this.rlEditNicknameGender = rlEditNicknameGender;
    this.rlRootView = rlRootView;
    this.scrollviewContent = scrollviewContent;
    this.tagContainer = tagContainer;
    this.toolbarLine = toolbarLine;
    this.tvCreateConfirm = tvCreateConfirm;
    this.tvGender = tvGender;
    this.tvGenderContent = tvGenderContent;
    this.tvIdentity = tvIdentity;
    this.tvNickname = tvNickname;
    this.tvNicknameContent = tvNicknameContent;
    this.tvOtherSetting = tvOtherSetting;
    this.tvPrologue = tvPrologue;
    this.tvPublicDesc = tvPublicDesc;
    this.tvRandomGeneration = tvRandomGeneration;
    this.tvReferenceCelebrity = tvReferenceCelebrity;
    this.tvTitle = tvTitle;
    this.tvVisible = tvVisible;
  }

  /**
   * Returns the same FrameLayout object that bind received, not a copy or a wrapper.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so addView is never called; the layout root then
   * gets no LayoutParams from its XML layout attributes until it is added to a parent.
   */
  @NonNull
  public static VcActivityCharacterCreateOrEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Both inflate overloads funnel into bind through this method.
   */
  @NonNull
  public static VcActivityCharacterCreateOrEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent build the root's LayoutParams while
    // inflate still returns the layout root, not the parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.vc_activity_character_create_or_edit, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws NullPointerException;
      // bind runs after attaching, so if bind throws, the inflated view stays in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated tree: the root must be a FrameLayout, and each id below must
   * resolve to a view of the listed type. Returns a new binding on every call.
   */
  @NonNull
  public static VcActivityCharacterCreateOrEditBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it below.
    int id;
    // The block ends in a return, so the lines after it run only when a break fires, and id then
    // holds the id that failed.
    missingId: {
      // Lookups run in alphabetical order of id name, so when several views are missing, the
      // reported one is the alphabetically first; the barrier is only required to exist.
      id = R.id.barrier_reference_option_bottom;
      // findChildViewById is generic, so the cast to Barrier happens at this assignment: a view of
      // the wrong class throws ClassCastException here instead of taking the missing-id path.
      Barrier barrierReferenceOptionBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierReferenceOptionBottom == null) {
        break missingId;
      }

      // Each step first stores the id it is about to search, so a break from any of them carries
      // the right id out of the block.
      id = R.id.et_identity;
      LimitedEditText etIdentity = ViewBindings.findChildViewById(rootView, id);
      if (etIdentity == null) {
        break missingId;
      }

      // Example: if et_nickname and tv_title are both absent, the first two lookups succeed, this
      // one returns null, the break leaves id set to R.id.et_nickname, and the message names
      // et_nickname; tv_title is never searched.
      id = R.id.et_nickname;
      LimitedEditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.et_other_setting;
      LimitedEditText etOtherSetting = ViewBindings.findChildViewById(rootView, id);
      if (etOtherSetting == null) {
        break missingId;
      }

      id = R.id.et_prologue;
      LimitedEditText etPrologue = ViewBindings.findChildViewById(rootView, id);
      if (etPrologue == null) {
        break missingId;
      }

      id = R.id.et_reference_celebrity;
      LimitedEditText etReferenceCelebrity = ViewBindings.findChildViewById(rootView, id);
      if (etReferenceCelebrity == null) {
        break missingId;
      }

      id = R.id.fl_loading;
      LoadingForTextView flLoading = ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      // Removing this view from the layout makes bind throw, even though no field of the binding
      // exposes it.
      id = R.id.fl_nickname_gender;
      FrameLayout flNicknameGender = ViewBindings.findChildViewById(rootView, id);
      if (flNicknameGender == null) {
        break missingId;
      }

      id = R.id.fl_visible;
      FrameLayout flVisible = ViewBindings.findChildViewById(rootView, id);
      if (flVisible == null) {
        break missingId;
      }

      id = R.id.identity_et_container;
      VCEditTextContainer identityEtContainer = ViewBindings.findChildViewById(rootView, id);
      if (identityEtContainer == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // iv_reference_image and iv_set_image both resolve to RotationImageView; a plain ImageView
      // under either id would fail here with ClassCastException.
      id = R.id.iv_reference_image;
      RotationImageView ivReferenceImage = ViewBindings.findChildViewById(rootView, id);
      if (ivReferenceImage == null) {
        break missingId;
      }

      id = R.id.iv_refresh_reference_option;
      ImageView ivRefreshReferenceOption = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshReferenceOption == null) {
        break missingId;
      }

      id = R.id.iv_set_image;
      RotationImageView ivSetImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSetImage == null) {
        break missingId;
      }

      id = R.id.iv_set_image_desc;
      TextView ivSetImageDesc = ViewBindings.findChildViewById(rootView, id);
      if (ivSetImageDesc == null) {
        break missingId;
      }

      id = R.id.iv_top;
      ImageView ivTop = ViewBindings.findChildViewById(rootView, id);
      if (ivTop == null) {
        break missingId;
      }

      id = R.id.ll_create_nickname_gender;
      LinearLayout llCreateNicknameGender = ViewBindings.findChildViewById(rootView, id);
      if (llCreateNicknameGender == null) {
        break missingId;
      }

      id = R.id.ll_reference_option_container;
      ReferenceOptionContentView llReferenceOptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (llReferenceOptionContainer == null) {
        break missingId;
      }

      // ll_toolbar must be a RelativeLayout in the layout, whatever its ll prefix suggests.
      id = R.id.ll_toolbar;
      RelativeLayout llToolbar = ViewBindings.findChildViewById(rootView, id);
      if (llToolbar == null) {
        break missingId;
      }

      id = R.id.lottie_loading_view;
      LottieAnimationView lottieLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoadingView == null) {
        break missingId;
      }

      id = R.id.other_setting_et_container;
      VCEditTextContainer otherSettingEtContainer = ViewBindings.findChildViewById(rootView, id);
      if (otherSettingEtContainer == null) {
        break missingId;
      }

      id = R.id.prologue_et_container;
      VCEditTextContainer prologueEtContainer = ViewBindings.findChildViewById(rootView, id);
      if (prologueEtContainer == null) {
        break missingId;
      }

      // rb_female, rb_genderless and rb_male must each be present, so a layout with fewer gender
      // buttons fails binding here.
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

      id = R.id.rb_private;
      RadioButton rbPrivate = ViewBindings.findChildViewById(rootView, id);
      if (rbPrivate == null) {
        break missingId;
      }

      id = R.id.rb_public;
      RadioButton rbPublic = ViewBindings.findChildViewById(rootView, id);
      if (rbPublic == null) {
        break missingId;
      }

      // rb_public_not_editable is the last of the three visibility buttons; all three become
      // fields, unlike the gender buttons above.
      id = R.id.rb_public_not_editable;
      RadioButton rbPublicNotEditable = ViewBindings.findChildViewById(rootView, id);
      if (rbPublicNotEditable == null) {
        break missingId;
      }

      id = R.id.reference_celebrity_et_container;
      VCEditTextContainer referenceCelebrityEtContainer = ViewBindings.findChildViewById(rootView, id);
      if (referenceCelebrityEtContainer == null) {
        break missingId;
      }

      // rg_gender and rg_visible are both RadioGroups; binding neither reads nor sets any
      // selection.
      id = R.id.rg_gender;
      RadioGroup rgGender = ViewBindings.findChildViewById(rootView, id);
      if (rgGender == null) {
        break missingId;
      }

      id = R.id.rg_visible;
      RadioGroup rgVisible = ViewBindings.findChildViewById(rootView, id);
      if (rgVisible == null) {
        break missingId;
      }

      id = R.id.rl_edit_nickname_gender;
      RelativeLayout rlEditNicknameGender = ViewBindings.findChildViewById(rootView, id);
      if (rlEditNicknameGender == null) {
        break missingId;
      }

      id = R.id.rl_root_view;
      RelativeLayout rlRootView = ViewBindings.findChildViewById(rootView, id);
      if (rlRootView == null) {
        break missingId;
      }

      id = R.id.scrollview_content;
      NestedScrollView scrollviewContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollviewContent == null) {
        break missingId;
      }

      id = R.id.tag_container;
      CreateTagView tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_line;
      View toolbarLine = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLine == null) {
        break missingId;
      }

      id = R.id.tv_create_confirm;
      TextView tvCreateConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateConfirm == null) {
        break missingId;
      }

      id = R.id.tv_gender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tv_gender_content;
      TextView tvGenderContent = ViewBindings.findChildViewById(rootView, id);
      if (tvGenderContent == null) {
        break missingId;
      }

      id = R.id.tv_identity;
      TextView tvIdentity = ViewBindings.findChildViewById(rootView, id);
      if (tvIdentity == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_nickname_content;
      TextView tvNicknameContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNicknameContent == null) {
        break missingId;
      }

      id = R.id.tv_other_setting;
      TextView tvOtherSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherSetting == null) {
        break missingId;
      }

      id = R.id.tv_prologue;
      TextView tvPrologue = ViewBindings.findChildViewById(rootView, id);
      if (tvPrologue == null) {
        break missingId;
      }

      id = R.id.tv_public_desc;
      TextView tvPublicDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPublicDesc == null) {
        break missingId;
      }

      id = R.id.tv_random_generation;
      TextView tvRandomGeneration = ViewBindings.findChildViewById(rootView, id);
      if (tvRandomGeneration == null) {
        break missingId;
      }

      id = R.id.tv_reference_celebrity;
      TextView tvReferenceCelebrity = ViewBindings.findChildViewById(rootView, id);
      if (tvReferenceCelebrity == null) {
        break missingId;
      }

      id = R.id.tv_reference_option;
      TextView tvReferenceOption = ViewBindings.findChildViewById(rootView, id);
      if (tvReferenceOption == null) {
        break missingId;
      }

      id = R.id.tv_symbol;
      TextView tvSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Last lookup: getting past it means every required id was found, so the constructor call
      // below is reached.
      id = R.id.tv_visible;
      TextView tvVisible = ViewBindings.findChildViewById(rootView, id);
      if (tvVisible == null) {
        break missingId;
      }

      // Arguments are positional and match the constructor's parameter order; many share a type,
      // such as TextView, so swapping two compiles but binds the wrong views.
      return new VcActivityCharacterCreateOrEditBinding((FrameLayout) rootView,
          barrierReferenceOptionBottom, etIdentity, etNickname, etOtherSetting, etPrologue,
          etReferenceCelebrity, flLoading, flNicknameGender, flVisible, identityEtContainer,
          ivClose, ivReferenceImage, ivRefreshReferenceOption,
          ivSetImage, ivSetImageDesc, ivTop, llCreateNicknameGender, llReferenceOptionContainer,
          llToolbar, lottieLoadingView, otherSettingEtContainer, prologueEtContainer, rbFemale,
          rbGenderless, rbMale, rbPrivate, rbPublic, rbPublicNotEditable,
          referenceCelebrityEtContainer, rgGender, rgVisible, rlEditNicknameGender, rlRootView,
          scrollviewContent, tagContainer, toolbarLine, tvCreateConfirm, tvGender, tvGenderContent,
          tvIdentity, tvNickname, tvNicknameContent, tvOtherSetting, tvPrologue, tvPublicDesc,
          tvRandomGeneration, tvReferenceCelebrity, tvReferenceOption, tvSymbol, tvTitle,
          tvVisible);
    }
    // getResourceName turns the int id into its full resource name, package:type/entry, so the
    // message tells which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, which inflate does not catch, so it reaches the caller
    // of inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
