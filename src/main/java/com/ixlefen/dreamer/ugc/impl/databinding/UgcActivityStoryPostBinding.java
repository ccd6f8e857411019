/*
 * Binds the story post screen's layout to typed view references. inflate builds the view tree from
 * R.layout.ugc_activity_story_post and passes its root to bind. bind looks up each required child
 * by id in a fixed order and hands them to the private constructor, which is the only place the
 * public fields are set. The first child that is not found stops the lookups and ends in a
 * NullPointerException naming its id, so a returned binding has every public field non-null. Use
 * bind directly when the layout is already inflated.
 */
package com.ixlefen.dreamer.ugc.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ixlefen.dreamer.common.ui.widget.LimitedEditText;
import com.ixlefen.dreamer.common.ui.widget.LoadingForTextView;
import com.ixlefen.dreamer.ugc.impl.R;
import com.ixlefen.dreamer.ugc.impl.story.create.CreateExampleView;

public final class UgcActivityStoryPostBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, after the cast to FrameLayout; getRoot is the only way
   * to reach it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrowIv;

  @NonNull
  public final EditText bodyEt;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView contentCountTv;

  @NonNull
  public final TextView countExceedTv;

  @NonNull
  public final CreateExampleView exampleView;

  /**
   * Bound to R.id.fl_loading, so the field name differs from the layout id; search the layout for
   * fl_loading when changing it.
   */
  @NonNull
  public final LoadingForTextView loadingView;

  @NonNull
  public final EditText hiddenSettingsEt;

  @NonNull
  public final LottieAnimationView loadingLottieView;

  @NonNull
  public final TextView prologueCountTv;

  @NonNull
  public final LimitedEditText prologueEt;

  @NonNull
  public final ImageView promptCloseTv;

  @NonNull
  public final RelativeLayout promptRl;

  @NonNull
  public final TextView promptTitleTv;

  @NonNull
  public final TextView publishTv;

  @NonNull
  public final LimitedEditText titleEt;

  @NonNull
  public final TextView titleCountTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final TextView visibleDescTv;

  @NonNull
  public final SwitchCompat visibleSwitch;

  /**
   * Arguments are positional, and many share the type TextView or RelativeLayout, so the call in
   * bind must keep exactly this order; a swap still compiles but puts views into the wrong fields.
   */
  private UgcActivityStoryPostBinding(@NonNull FrameLayout rootView, @NonNull ImageView arrowIv,
      @NonNull EditText bodyEt, @NonNull ImageView closeIv, @NonNull TextView contentCountTv,
      @NonNull TextView countExceedTv, @NonNull CreateExampleView exampleView,
      @NonNull LoadingForTextView loadingView, @NonNull EditText hiddenSettingsEt,
      @NonNull LottieAnimationView loadingLottieView, @NonNull TextView prologueCountTv,
      @NonNull LimitedEditText prologueEt, @NonNull TextView prologueTitleTv,
      @NonNull ImageView promptCloseTv, @NonNull RelativeLayout promptRl,
      @NonNull TextView promptTitleTv, @NonNull TextView publishTv,
      @NonNull RelativeLayout rootRl, @NonNull NestedScrollView scrollView,
      @NonNull TextView titleCountTv, @NonNull LimitedEditText titleEt, @NonNull TextView titleTv,
      @NonNull RelativeLayout toolBarRl, @NonNull TextView tvHiddenSettings,
      @NonNull TextView visibleDescTv, @NonNull SwitchCompat visibleSwitch,
      @NonNull TextView visibleTv) {
    this.rootView = rootView;
    this.arrowIv = arrowIv;
    this.bodyEt = bodyEt;
    this.closeIv = closeIv;
    this.contentCountTv = contentCountTv;
    this.countExceedTv = countExceedTv;
    this.exampleView = exampleView;
    this.loadingView = loadingView;
    this.hiddenSettingsEt = hiddenSettingsEt;
    this.loadingLottieView = loadingLottieView;
    this.prologueCountTv = prologueCountTv;
    this.prologueEt = prologueEt;
    this.promptCloseTv = promptCloseTv;
    this.promptRl = promptRl;
    this.promptTitleTv = promptTitleTv;
    this.publishTv = publishTv;
    this.titleCountTv = titleCountTv;
    this.titleEt = titleEt;
    this.titleTv = titleTv;
    this.visibleDescTv = visibleDescTv;
    this.visibleSwitch = visibleSwitch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UgcActivityStoryPostBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is not attached, and LayoutInflater ignores the root's XML
    // layout parameters because it has no parent to build them for.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UgcActivityStoryPostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than parent;
    // attaching is done by hand below, which lets bind run on the inflated view.
    View root = inflater.inflate(R.layout.ugc_activity_story_post, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UgcActivityStoryPostBinding bind(@NonNull View rootView) {
    // id holds the view that was looked up last, reported when it is missing
    int id;
    // A labeled block: each break skips the return and falls through to the throw after the block,
    // with id still holding the lookup that failed.
    missingId: {
      id = R.id.arrow_iv;
      // findChildViewById returns null when no view under rootView has this id. A view that has
      // the id but a different class throws ClassCastException at this cast instead of reaching
      // the missing-id report.
      ImageView arrowIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowIv == null) {
        break missingId;
      }

      id = R.id.body_et;
      EditText bodyEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (bodyEt == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.content_count_tv;
      TextView contentCountTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentCountTv == null) {
        break missingId;
      }

      id = R.id.count_exceed_tv;
      TextView countExceedTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countExceedTv == null) {
        break missingId;
      }

      id = R.id.example_view;
      CreateExampleView exampleView = (CreateExampleView) ViewBindings.findChildViewById(rootView, id);
      if (exampleView == null) {
        break missingId;
      }

      id = R.id.fl_loading;
      LoadingForTextView loadingView = (LoadingForTextView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.hidden_settings_et;
      EditText hiddenSettingsEt = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (hiddenSettingsEt == null) {
        break missingId;
      }

      id = R.id.loading_lottie_view;
      LottieAnimationView loadingLottieView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (loadingLottieView == null) {
        break missingId;
      }

      id = R.id.prologue_count_tv;
      TextView prologueCountTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (prologueCountTv == null) {
        break missingId;
      }

      id = R.id.prologue_et;
      LimitedEditText prologueEt = (LimitedEditText) ViewBindings.findChildViewById(rootView, id);
      if (prologueEt == null) {
        break missingId;
      }

      id = R.id.prologue_title_tv;
      TextView prologueTitleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (prologueTitleTv == null) {
        break missingId;
      }

      id = R.id.prompt_close_tv;
      ImageView promptCloseTv = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (promptCloseTv == null) {
        break missingId;
      }

      id = R.id.prompt_rl;
      RelativeLayout promptRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (promptRl == null) {
        break missingId;
      }

      id = R.id.prompt_title_tv;
      TextView promptTitleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (promptTitleTv == null) {
        break missingId;
      }

      id = R.id.publish_tv;
      TextView publishTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (publishTv == null) {
        break missingId;
      }

      // R.id.root_view is a child found under rootView and stored as rootRl; it is not the
      // rootView argument.
      id = R.id.root_view;
      RelativeLayout rootRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootRl == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title_count_tv;
      TextView titleCountTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleCountTv == null) {
        break missingId;
      }

      id = R.id.title_et;
      LimitedEditText titleEt = (LimitedEditText) ViewBindings.findChildViewById(rootView, id);
      if (titleEt == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      RelativeLayout toolBarRl = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      id = R.id.tv_hidden_settings;
      TextView tvHiddenSettings = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvHiddenSettings == null) {
        break missingId;
      }

      id = R.id.visible_desc_tv;
      TextView visibleDescTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (visibleDescTv == null) {
        break missingId;
      }

      id = R.id.visible_switch;
      SwitchCompat visibleSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (visibleSwitch == null) {
        break missingId;
      }

      id = R.id.visible_tv;
      TextView visibleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (visibleTv == null) {
        break missingId;
      }

      // Casting rootView to FrameLayout throws ClassCastException if the layout's top view is any
      // other type.
      return new UgcActivityStoryPostBinding((FrameLayout) rootView, arrowIv, bodyEt, closeIv,
          contentCountTv, countExceedTv, exampleView, loadingView, hiddenSettingsEt,
          loadingLottieView, prologueCountTv, prologueEt, prologueTitleTv, promptCloseTv, promptRl,
          promptTitleTv, publishTv, rootRl, scrollView, titleCountTv, titleEt, titleTv, toolBarRl,
          tvHiddenSettings, visibleDescTv, visibleSwitch, visibleTv);
    }
    // Reached only through a break. If arrow_iv is found but body_et is not, id is R.id.body_et
    // and getResourceName yields a name ending in id/body_et. When several views are missing, only
    // the first one in lookup order is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
