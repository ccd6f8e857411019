/*
 * Binds the vc_dialog_chat_record_transfer layout, whose LinearLayout root holds cancel and
 * confirm text views and a RoundImageView at the top. inflate adds the root to the parent only
 * when asked, then calls bind. bind finds cancel_tv, confirm_tv and top_iv in that order and
 * throws naming the first one missing.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xx.reader.virtualcharacter.R;
import com.ixlefen.dreamer.common.ui.widget.RoundImageView;

public final class VcDialogChatRecordTransferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView confirmTv;

  @NonNull
  public final RoundImageView topIv;

  private VcDialogChatRecordTransferBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelTv, @NonNull TextView confirmTv, @NonNull RoundImageView topIv) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.confirmTv = confirmTv;
    this.topIv = topIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcDialogChatRecordTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as the layout root. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.vc_dialog_chat_record_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcDialogChatRecordTransferBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out of this block, so control reaches the throw with id
    // still holding the id that failed.
    missingId: {
      id = R.id.cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.confirm_tv;
      TextView confirmTv = ViewBindings.findChildViewById(rootView, id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.top_iv;
      RoundImageView topIv = ViewBindings.findChildViewById(rootView, id);
      if (topIv == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise the cast throws ClassCastException.
      return new VcDialogChatRecordTransferBinding((LinearLayout) rootView, cancelTv, confirmTv,
          topIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
