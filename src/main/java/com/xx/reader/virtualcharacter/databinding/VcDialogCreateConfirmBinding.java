/*
 * Wraps the vc_dialog_create_confirm layout for a dialog: inflate builds the view tree and hands
 * its root to bind, which looks up each required child by id. bind then either returns a binding
 * whose final fields hold those views or throws, naming the first id it could not find. Callers
 * get the root through getRoot and the children through the public fields, so no lookups are
 * repeated after binding. The layout's root must be a ConstraintLayout, because bind casts it to
 * that type.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xx.reader.virtualcharacter.R;

public final class VcDialogCreateConfirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView changeTv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final LinearLayout identityLl;

  @NonNull
  public final TextView identityTv;

  @NonNull
  public final LinearLayout otherSettingLl;

  @NonNull
  public final TextView otherSettingTv;

  @NonNull
  public final TextView promptTv;

  @NonNull
  public final LinearLayout referCelebrityLl;

  @NonNull
  public final TextView referCelebrityTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Private, so every instance comes from bind, which has already checked that each view passed
   * here exists.
   */
  private VcDialogCreateConfirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView changeTv, @NonNull LinearLayout confirmLl, @NonNull TextView confirmTv,
      @NonNull LinearLayout identityLl, @NonNull TextView identityTv,
      @NonNull LinearLayout otherSettingLl, @NonNull TextView otherSettingTv,
      @NonNull TextView promptTv, @NonNull LinearLayout referCelebrityLl,
      @NonNull TextView referCelebrityTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.changeTv = changeTv;
    this.confirmTv = confirmTv;
    this.identityLl = identityLl;
    this.identityTv = identityTv;
    this.otherSettingLl = otherSettingLl;
    this.otherSettingTv = otherSettingTv;
    this.promptTv = promptTv;
    this.referCelebrityLl = referCelebrityLl;
    this.referCelebrityTv = referCelebrityTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcDialogCreateConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent gives the root layout params suited to that parent. Passing false
    // stops inflate from attaching the root and returning parent instead, so the attach is done by
    // hand and bind still gets the layout's own root. When attachToParent is true, parent is
    // dereferenced, so it must be non-null in that case.
    View root = inflater.inflate(R.layout.vc_dialog_create_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcDialogCreateConfirmBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step writes its id into id before searching, so a break leaves id naming the view that
    // was missing. The checks run in this fixed order, so only the first absent view is reported.
    // If both confirm_ll and title_tv are absent, the chain stops at confirm_ll and never searches
    // for title_tv.
    missingId: {
      id = R.id.change_tv;
      // findChildViewById returns null when no view under the root has this id, and the check
      // below turns that null into a break.
      TextView changeTv = ViewBindings.findChildViewById(rootView, id);
      if (changeTv == null) {
        break missingId;
      }

      id = R.id.confirm_ll;
      LinearLayout confirmLl = ViewBindings.findChildViewById(rootView, id);
      if (confirmLl == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.identity_ll;
      LinearLayout identityLl = ViewBindings.findChildViewById(rootView, id);
      if (identityLl == null) {
        break missingId;
      }

      id = R.id.identity_tv;
      TextView identityTv = ViewBindings.findChildViewById(rootView, id);
      if (identityTv == null) {
        break missingId;
      }

      id = R.id.other_setting_ll;
      LinearLayout otherSettingLl = ViewBindings.findChildViewById(rootView, id);
      if (otherSettingLl == null) {
        break missingId;
      }

      id = R.id.other_setting_tv;
      TextView otherSettingTv = ViewBindings.findChildViewById(rootView, id);
      if (otherSettingTv == null) {
        break missingId;
      }

      id = R.id.prompt_tv;
      TextView promptTv = ViewBindings.findChildViewById(rootView, id);
      if (promptTv == null) {
        break missingId;
      }

      id = R.id.refer_celebrity_ll;
      LinearLayout referCelebrityLl = ViewBindings.findChildViewById(rootView, id);
      if (referCelebrityLl == null) {
        break missingId;
      }

      id = R.id.refer_celebrity_tv;
      TextView referCelebrityTv = ViewBindings.findChildViewById(rootView, id);
      if (referCelebrityTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The cast requires the inflated root to be a
      // ConstraintLayout.
      return new VcDialogCreateConfirmBinding((ConstraintLayout) rootView, changeTv, confirmLl,
          confirmTv, identityLl, identityTv, otherSettingLl, otherSettingTv, promptTv,
          referCelebrityLl, referCelebrityTv, titleTv);
    }
    // getResourceName turns the numeric id into its package:type/name form. A missing confirm_ll
    // therefore gives a message ending in id/confirm_ll rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
