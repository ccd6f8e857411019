/*
 * Wraps one inflated vc_activity_chat_transfer layout and exposes its six required child views as
 * fields. Both inflate overloads end in bind, and callers holding an existing root can call bind
 * directly. bind looks up each child by id and throws on the first one absent. Only when all six
 * are found does it call the private constructor, so every field is set once and is non-null for
 * the life of the object.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xx.reader.virtualcharacter.R;

public final class VcActivityChatTransferBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it receives to RelativeLayout, so a root of any other
   * type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backIv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ProgressBar transferProgress;

  /**
   * Only bind calls this, and only after each argument has been found; the constructor itself
   * checks nothing.
   */
  private VcActivityChatTransferBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backIv, @NonNull TextView confirmTv, @NonNull TextView contentTv,
      @NonNull TextView descTv, @NonNull TextView titleTv, @NonNull ProgressBar transferProgress) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.confirmTv = confirmTv;
    this.contentTv = contentTv;
    this.descTv = descTv;
    this.titleTv = titleTv;
    this.transferProgress = transferProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcActivityChatTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VcActivityChatTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets a non-null parent supply layout params without adding the view, and
    // the view is then added below at most once; when attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.vc_activity_chat_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcActivityChatTransferBinding bind(@NonNull View rootView) {
    // Looks up every required child; the id of the first missing one is reported.
    int id;
    // id is reassigned before each lookup, so a break leaves it holding the id that was not found:
    // with back_iv present and confirm_tv absent, the error names confirm_tv even if later ids are
    // missing too.
    missingId: {
      id = R.id.back_iv;
      ImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.content_tv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.desc_tv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.transfer_progress;
      ProgressBar transferProgress = ViewBindings.findChildViewById(rootView, id);
      if (transferProgress == null) {
        break missingId;
      }

      return new VcActivityChatTransferBinding((RelativeLayout) rootView, backIv, confirmTv,
          contentTv, descTv, titleTv, transferProgress);
    }
    // Converts the numeric id to its full resource name so the message shows a readable entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
