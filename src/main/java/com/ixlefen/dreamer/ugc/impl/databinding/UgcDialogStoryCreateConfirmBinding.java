/*
 * Gives typed access to the six views of the story-create confirm layout. inflate creates the
 * layout and then calls bind. bind finds each view by id under the root, fails on the first id it
 * cannot find, and passes the views to the private constructor in a fixed order. Callers then use
 * the public final fields, and getRoot returns the inflated root.
 */
package com.ixlefen.dreamer.ugc.impl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlefen.dreamer.ugc.impl.R;

/**
 * Binding for ugc_dialog_story_create_confirm, the sheet shown before a story is published.
 */
public final class UgcDialogStoryCreateConfirmBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final NestedScrollView svContent;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  private UgcDialogStoryCreateConfirmBinding(@NonNull View rootView, @NonNull TextView tvTitle,
      @NonNull TextView tvSubtitle, @NonNull NestedScrollView svContent,
      @NonNull LinearLayout llContent, @NonNull TextView tvCancel, @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.svContent = svContent;
    this.llContent = llContent;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UgcDialogStoryCreateConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent.
    // That is the view bind needs.
    View root = inflater.inflate(R.layout.ugc_dialog_story_create_confirm, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UgcDialogStoryCreateConfirmBinding bind(@NonNull View rootView) {
    // The order of this array fixes the indexes used below. For example, views[3] is ll_content
    // and is cast to LinearLayout, so reordering ids means reordering the casts too.
    int[] ids = {R.id.tv_title, R.id.tv_subtitle, R.id.sv_content, R.id.ll_content, R.id.tv_cancel,
        R.id.tv_confirm};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // findChildViewById looks below the root, so the root's own id never matches.
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // The message names the resource, for example ending in ":id/tv_title", so a layout that
        // lost a view can be found quickly.
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(ids[i]));
      }
    }
    // If the layout changes one of these views to an incompatible type, the cast throws
    // ClassCastException at bind time.
    return new UgcDialogStoryCreateConfirmBinding(rootView, (TextView) views[0], (TextView) views[1],
        (NestedScrollView) views[2], (LinearLayout) views[3], (TextView) views[4],
        (TextView) views[5]);
  }
}
