/*
 * Inflates the feed_dialog_block layout and binds its cancel TextView and content LinearLayout
 * under a LinearLayout root. inflate always goes through bind, which checks both children in
 * order. If one is absent, bind throws NullPointerException with that child's resource name
 * instead of returning a binding.
 */
package com.ixlefen.dreamer.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlefen.dreamer.feed.R;

public final class FeedDialogBlockBinding implements ViewBinding {
   @NonNull
   private final LinearLayout root;
   @NonNull
   public final TextView cancelTv;
   @NonNull
   public final LinearLayout contentLayout;

   private FeedDialogBlockBinding(@NonNull LinearLayout root, @NonNull TextView cancelTv, @NonNull LinearLayout contentLayout) {
      this.root = root;
      this.cancelTv = cancelTv;
      this.contentLayout = contentLayout;
   }

   @NonNull
   public static FeedDialogBlockBinding bind(@NonNull View rootView) {
      // id tracks the current lookup, so with cancel_tv present and content_layout absent, the
      // thrown message names content_layout.
      int id = R.id.cancel_tv;
      TextView cancelTv = (TextView)ViewBindings.findChildViewById(rootView, id);
      if (cancelTv != null) {
         id = R.id.content_layout;
         LinearLayout contentLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
         if (contentLayout != null) {
            return new FeedDialogBlockBinding((LinearLayout)rootView, cancelTv, contentLayout);
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static FeedDialogBlockBinding inflate(@NonNull LayoutInflater inflater) {
      // The one-argument form inflates with no parent and no attach, so the root receives no
      // parent layout params.
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FeedDialogBlockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.feed_dialog_block, parent, false);
      if (attachToParent) {
         // parent must be non-null whenever attachToParent is true, or addView throws
         // NullPointerException.
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.root;
   }
}
