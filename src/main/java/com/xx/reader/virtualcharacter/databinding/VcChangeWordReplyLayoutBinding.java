/*
 * Binds the vc_change_word_reply_layout, a LinearLayout whose seven descendants (a plain View, an
 * ImageView, an EditText and four TextViews) become public final fields. inflate builds the tree
 * without attaching, optionally adds it to the parent, and passes it to bind. bind looks each id
 * up in field order and throws a NullPointerException naming the first id it cannot find, so all
 * seven are mandatory in the layout.
 */
package com.xx.reader.virtualcharacter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xx.reader.virtualcharacter.R;

public final class VcChangeWordReplyLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class under change_word_reply_divider satisfies bind.
   */
  @NonNull
  public final View changeWordReplyDivider;

  @NonNull
  public final ImageView ivDown;

  /**
   * A layout element under reply_edit_text that is not an EditText makes bind fail with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final EditText replyEditText;

  @NonNull
  public final TextView tvChangeWordReplyAnswer;

  @NonNull
  public final TextView tvChangeWordReplyTitle;

  @NonNull
  public final TextView tvPublish;

  @NonNull
  public final TextView tvTextSize;

  /**
   * Four TextView parameters sit side by side, so their order must match the call in bind; a swap
   * compiles and wires the wrong view.
   */
  private VcChangeWordReplyLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View changeWordReplyDivider, @NonNull ImageView ivDown,
      @NonNull EditText replyEditText, @NonNull TextView tvChangeWordReplyAnswer,
      @NonNull TextView tvChangeWordReplyTitle, @NonNull TextView tvPublish,
      @NonNull TextView tvTextSize) {
    this.rootView = rootView;
    this.changeWordReplyDivider = changeWordReplyDivider;
    this.ivDown = ivDown;
    this.replyEditText = replyEditText;
    this.tvChangeWordReplyAnswer = tvChangeWordReplyAnswer;
    this.tvChangeWordReplyTitle = tvChangeWordReplyTitle;
    this.tvPublish = tvPublish;
    this.tvTextSize = tvTextSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VcChangeWordReplyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vc_change_word_reply_layout, parent, false);
    // Setting attachToParent to true requires a non-null parent, because the view is added here by
    // hand after inflating with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VcChangeWordReplyLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    // Breaking out of this block skips the constructor call, and id keeps the id whose lookup
    // returned null.
    missingId: {
      id = R.id.change_word_reply_divider;
      View changeWordReplyDivider = ViewBindings.findChildViewById(rootView, id);
      if (changeWordReplyDivider == null) {
        break missingId;
      }

      id = R.id.iv_down;
      ImageView ivDown = ViewBindings.findChildViewById(rootView, id);
      if (ivDown == null) {
        break missingId;
      }

      id = R.id.reply_edit_text;
      EditText replyEditText = ViewBindings.findChildViewById(rootView, id);
      if (replyEditText == null) {
        break missingId;
      }

      id = R.id.tv_change_word_reply_answer;
      TextView tvChangeWordReplyAnswer = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeWordReplyAnswer == null) {
        break missingId;
      }

      id = R.id.tv_change_word_reply_title;
      TextView tvChangeWordReplyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeWordReplyTitle == null) {
        break missingId;
      }

      id = R.id.tv_publish;
      TextView tvPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvPublish == null) {
        break missingId;
      }

      id = R.id.tv_text_size;
      TextView tvTextSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTextSize == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all seven lookups succeed, so a root of
      // another class fails with ClassCastException instead.
      return new VcChangeWordReplyLayoutBinding((LinearLayout) rootView, changeWordReplyDivider,
          ivDown, replyEditText, tvChangeWordReplyAnswer, tvChangeWordReplyTitle, tvPublish,
          tvTextSize);
    }
    // For example, if tv_publish were absent, the message would end with id/tv_publish, because id
    // holds the last id tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
