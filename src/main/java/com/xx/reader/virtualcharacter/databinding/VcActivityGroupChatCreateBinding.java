/*
 * Wraps an inflated vc_activity_group_chat_create layout, checking that thirteen child views exist
 * and keeping ten of them as public fields. Both inflate overloads funnel into bind. bind searches
 * beneath the root for each id in a fixed order and stops at the first miss with a
 * NullPointerException naming that id; otherwise it builds the binding through the private
 * constructor. Because the constructor runs only after every lookup succeeds, each public field is
 * non-null once an instance exists.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xx.reader.virtualcharacter.R;
import com.xx.reader.virtualcharacter.ui.group.view.AddCharacterMemberView;
import com.ixlefen.dreamer.common.ui.widget.LoadingForTextView;

public final class VcActivityGroupChatCreateBinding implements ViewBinding {
  /**
   * Root of the layout; bind requires the view it receives to be a RelativeLayout or the cast
   * there throws.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Non-null from construction onward, like every public field here, because bind rejects a layout
   * missing any of these views.
   */
  @NonNull
  public final AddCharacterMemberView addMemberContainer;

  @NonNull
  public final TextView addMemberTv;

  @NonNull
  public final RelativeLayout bottomRl;

  @NonNull
  public final TextView createConfirmTv;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LoadingForTextView loadingFl;

  @NonNull
  public final EditText nameEt;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final RecyclerView recentRv;

  @NonNull
  public final AppCompatImageView toolBarBack;

  /**
   * toolBarView, topView and tvTitle are accepted but stored nowhere. Still, bind throws
   * if any of them is absent from the layout.
   */
  private VcActivityGroupChatCreateBinding(@NonNull RelativeLayout rootView,
      @NonNull AddCharacterMemberView addMemberContainer, @NonNull TextView addMemberTv,
      @NonNull RelativeLayout bottomRl, @NonNull TextView createConfirmTv,
      @NonNull TextView emptyView, @NonNull LoadingForTextView loadingFl,
      @NonNull EditText nameEt, @NonNull TextView nameTv,
      @NonNull RecyclerView recentRv, @NonNull AppCompatImageView toolBarBack,
      @NonNull RelativeLayout toolBarView, @NonNull LinearLayout topView,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.addMemberContainer = addMemberContainer;
    this.addMemberTv = addMemberTv;
    this.bottomRl = bottomRl;
    this.createConfirmTv = createConfirmTv;
    this.emptyView = emptyView;
    this.loadingFl = loadingFl;
    this.nameEt = nameEt;
    this.nameTv = nameTv;
    this.recentRv = recentRv;
    this.toolBarBack = toolBarBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcActivityGroupChatCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Form without a parent: the root gets no layout params from a container and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VcActivityGroupChatCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so a parent only contributes layout params; the addView below does
    // the attaching. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.vc_activity_group_chat_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcActivityGroupChatCreateBinding bind(@NonNull View rootView) {
    // Looks up every required child; the id of the first missing one is reported.
    int id;
    // Each step sets id before searching, so when a break occurs id names the missing view. For
    // example, if tool_bar_view is the only id absent, the ten lookups before it succeed, id is
    // left at tool_bar_view, and the break skips the constructor.
    missingId: {
      id = R.id.add_member_container;
      // The result is cast to the declared type on assignment, so a view with this id but an
      // unrelated class fails with ClassCastException rather than returning null.
      AddCharacterMemberView addMemberContainer = ViewBindings.findChildViewById(rootView, id);
      if (addMemberContainer == null) {
        break missingId;
      }

      id = R.id.add_member_tv;
      TextView addMemberTv = ViewBindings.findChildViewById(rootView, id);
      if (addMemberTv == null) {
        break missingId;
      }

      id = R.id.bottom_rl;
      RelativeLayout bottomRl = ViewBindings.findChildViewById(rootView, id);
      if (bottomRl == null) {
        break missingId;
      }

      id = R.id.create_confirm_tv;
      TextView createConfirmTv = ViewBindings.findChildViewById(rootView, id);
      if (createConfirmTv == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.loading_fl;
      // The same typed lookup applies to this widget class; the layout must declare loading_fl
      // with LoadingForTextView or a subclass.
      LoadingForTextView loadingFl = ViewBindings.findChildViewById(rootView, id);
      if (loadingFl == null) {
        break missingId;
      }

      id = R.id.name_et;
      EditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.recent_rv;
      RecyclerView recentRv = ViewBindings.findChildViewById(rootView, id);
      if (recentRv == null) {
        break missingId;
      }

      id = R.id.tool_bar_back;
      AppCompatImageView toolBarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolBarBack == null) {
        break missingId;
      }

      id = R.id.tool_bar_view;
      RelativeLayout toolBarView = ViewBindings.findChildViewById(rootView, id);
      if (toolBarView == null) {
        break missingId;
      }

      id = R.id.top_view;
      LinearLayout topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned views; the root is cast here, not checked
      // earlier.
      return new VcActivityGroupChatCreateBinding((RelativeLayout) rootView, addMemberContainer,
          addMemberTv, bottomRl, createConfirmTv, emptyView, loadingFl, nameEt, nameTv, recentRv,
          toolBarBack, toolBarView, topView, tvTitle);
    }
    // getResourceName yields the form package:id/entry, so a missing tv_title is reported with
    // that entry name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
