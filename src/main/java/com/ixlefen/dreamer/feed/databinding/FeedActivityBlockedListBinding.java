/*
 * Minimal view binding that exposes a LinearLayout root through getRoot and declares no bind or
 * inflate factory.
 */
package com.ixlefen.dreamer.feed.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FeedActivityBlockedListBinding implements ViewBinding {
   @NonNull
   private LinearLayout root;

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.root;
   }
}
