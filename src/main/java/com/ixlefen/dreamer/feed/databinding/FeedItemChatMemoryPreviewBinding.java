/*
 * Minimal view binding that exposes a RelativeLayout root through getRoot and declares no bind or
 * inflate factory.
 */
package com.ixlefen.dreamer.feed.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FeedItemChatMemoryPreviewBinding implements ViewBinding {
   @NonNull
   private RelativeLayout root;

   @Override
   @NonNull
   public RelativeLayout getRoot() {
      return this.root;
   }
}
