/*
 * Inflates the feed_activity_notification layout and binds four required children under its
 * LinearLayout root: a back image, a FeedEmptyView, a RecyclerView and a SmartRefreshLayout. Both
 * inflate overloads create the view tree unattached, optionally add it to the parent, and then
 * hand it to bind. bind resolves each child in a fixed order and calls the private constructor
 * only when all four are found; otherwise it throws NullPointerException naming the missing
 * resource.
 */
package com.ixlefen.dreamer.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.dreamer.feed.R;
import com.ixlefen.dreamer.feed.impl.home.view.FeedEmptyView;

public final class FeedActivityNotificationBinding implements ViewBinding {
   @NonNull
   private final LinearLayout root;
   @NonNull
   public final AppCompatImageView backIv;
   @NonNull
   public final FeedEmptyView emptyView;
   @NonNull
   public final RecyclerView recyclerView;
   @NonNull
   public final SmartRefreshLayout refreshLayout;

   private FeedActivityNotificationBinding(
      @NonNull LinearLayout root,
      @NonNull AppCompatImageView backIv,
      @NonNull FeedEmptyView emptyView,
      @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout
   ) {
      this.root = root;
      this.backIv = backIv;
      this.emptyView = emptyView;
      this.recyclerView = recyclerView;
      this.refreshLayout = refreshLayout;
   }

   @NonNull
   public static FeedActivityNotificationBinding bind(@NonNull View rootView) {
      // id is overwritten before each lookup, so when a check fails the nested ifs fall through
      // with id still naming that view. For example, if back_iv and empty_view resolve but
      // recycler_view does not, the message names recycler_view.
      int id = R.id.back_iv;
      AppCompatImageView backIv = (AppCompatImageView)ViewBindings.findChildViewById(rootView, id);
      if (backIv != null) {
         id = R.id.empty_view;
         FeedEmptyView emptyView = (FeedEmptyView)ViewBindings.findChildViewById(rootView, id);
         if (emptyView != null) {
            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
               id = R.id.refreshLayout;
               SmartRefreshLayout refreshLayout = (SmartRefreshLayout)ViewBindings.findChildViewById(rootView, id);
               if (refreshLayout != null) {
                  // Casting rootView to LinearLayout means the layout root must be a LinearLayout,
                  // or this line throws ClassCastException.
                  return new FeedActivityNotificationBinding((LinearLayout)rootView, backIv, emptyView, recyclerView, refreshLayout);
               }
            }
         }
      }

      // getResourceName yields the full package:id/entry name that is appended to the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static FeedActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   @NonNull
   public static FeedActivityNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing the parent with attach false lets it supply layout params while the view stays
      // detached. When attachToParent is true, parent must be non-null for addView.
      View root = inflater.inflate(R.layout.feed_activity_notification, parent, false);
      if (attachToParent) {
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
