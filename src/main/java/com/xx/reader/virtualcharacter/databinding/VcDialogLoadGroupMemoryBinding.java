/*
 * Binds the vc_dialog_load_group_memory layout: a LinearLayout root holding a sheet header
 * (divider, icon, title), a description and a RecyclerView. inflate creates the tree without
 * attaching it through the inflater, optionally adds it to parent, then calls bind. bind checks
 * six ids in order and throws for the first missing one. Callers use the fields directly
 * afterwards, so a successful bind guarantees each field refers to a real view.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xx.reader.virtualcharacter.R;

public final class VcDialogLoadGroupMemoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View commonSheetHeadDivider;

  @NonNull
  public final ImageView commonSheetHeadIcon;

  @NonNull
  public final TextView commonSheetHeadTitle;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final RecyclerView roomRv;

  /**
   * Private, so instances only come from bind after every lookup has returned a view.
   */
  private VcDialogLoadGroupMemoryBinding(@NonNull LinearLayout rootView,
      @NonNull View commonSheetHeadDivider, @NonNull RelativeLayout commonSheetHeadGroup,
      @NonNull ImageView commonSheetHeadIcon, @NonNull TextView commonSheetHeadTitle,
      @NonNull TextView descTv, @NonNull RecyclerView roomRv) {
    this.rootView = rootView;
    this.commonSheetHeadDivider = commonSheetHeadDivider;
    this.commonSheetHeadIcon = commonSheetHeadIcon;
    this.commonSheetHeadTitle = commonSheetHeadTitle;
    this.descTv = descTv;
    this.roomRv = roomRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcDialogLoadGroupMemoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root gets matching layout params, but false keeps the return value
    // as the new root. parent is dereferenced only when attachToParent is true.
    View root = inflater.inflate(R.layout.vc_dialog_load_group_memory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcDialogLoadGroupMemoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is updated before each search, so the break target always knows which id failed. The
    // order of the checks decides which view is named when several are absent.
    missingId: {
      id = R.id.common_sheet_head_divider;
      // Typed as plain View, so any widget carrying common_sheet_head_divider satisfies this
      // lookup.
      View commonSheetHeadDivider = ViewBindings.findChildViewById(rootView, id);
      if (commonSheetHeadDivider == null) {
        break missingId;
      }

      id = R.id.common_sheet_head_group;
      // This group must also be present: its absence aborts binding just as a missing field view
      // would.
      RelativeLayout commonSheetHeadGroup = ViewBindings.findChildViewById(rootView, id);
      if (commonSheetHeadGroup == null) {
        break missingId;
      }

      id = R.id.common_sheet_head_icon;
      ImageView commonSheetHeadIcon = ViewBindings.findChildViewById(rootView, id);
      if (commonSheetHeadIcon == null) {
        break missingId;
      }

      id = R.id.common_sheet_head_title;
      TextView commonSheetHeadTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonSheetHeadTitle == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.room_rv;
      // The found view must actually be a RecyclerView. The generic return type is cast at this
      // assignment, so a different widget with room_rv throws ClassCastException instead of
      // breaking out.
      RecyclerView roomRv = ViewBindings.findChildViewById(rootView, id);
      if (roomRv == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so the layout's top element must be of that type.
      return new VcDialogLoadGroupMemoryBinding((LinearLayout) rootView, commonSheetHeadDivider,
          commonSheetHeadGroup, commonSheetHeadIcon, commonSheetHeadTitle, descTv, roomRv);
    }
    // Builds the error from the resource name of the last id tried. If room_rv was missing, the
    // message ends in id/room_rv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
