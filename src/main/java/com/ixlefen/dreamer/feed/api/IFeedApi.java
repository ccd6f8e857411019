package com.ixlefen.dreamer.feed.api;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Looked up through ARouter as an IProvider. Callers pass the Activity for the blocked-list page.
 */
public interface IFeedApi extends IProvider {
   void openBlockedListPage(@NotNull Activity activity);

   public static final class Companion {
      static {
         new Companion();
      }

      private Companion() {
      }
   }
}
