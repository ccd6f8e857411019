/*
 * Inflates the feed_fragment layout and binds a notification ImageView, a RecyclerView and a
 * SmartRefreshLayout under a LinearLayout root. bind also requires a StatusBarPlaceholder child to
 * exist, but the constructor keeps no field for it. Only the three-argument inflate is offered,
 * and it always delegates to bind.
 */
package com.ixlefen.dreamer.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.ixlefen.dreamer.feed.R;
import com.ixlefen.dreamer.widget.StatusBarPlaceholder;

public final class FeedFragmentBinding implements ViewBinding {
   @NonNull
   private final LinearLayout root;
   @NonNull
   public final ImageView notificationIv;
   @NonNull
   public final RecyclerView recyclerView;
   @NonNull
   public final SmartRefreshLayout refreshLayout;

   /**
    * statusPlaceHolderView is accepted so bind can pass it along, but it is not stored, so callers
    * cannot reach it through this binding.
    */
   private FeedFragmentBinding(
      @NonNull LinearLayout root, @NonNull ImageView notificationIv, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout, @NonNull StatusBarPlaceholder statusPlaceHolderView
   ) {
      this.root = root;
      this.notificationIv = notificationIv;
      this.recyclerView = recyclerView;
      this.refreshLayout = refreshLayout;
   }

   @NonNull
   public static FeedFragmentBinding bind(@NonNull View rootView) {
      // Lookup order is notification_iv, recyclerView, refreshLayout, status_place_holder_view,
      // and id always holds the one being checked. For example, when only status_place_holder_view
      // is absent, the exception names it.
      int id = R.id.notification_iv;
      ImageView notificationIv = (ImageView)ViewBindings.findChildViewById(rootView, id);
      if (notificationIv != null) {
         id = R.id.recyclerView;
         RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
         if (recyclerView != null) {
            id = R.id.refreshLayout;
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout)ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout != null) {
               id = R.id.status_place_holder_view;
               StatusBarPlaceholder statusPlaceHolderView = (StatusBarPlaceholder)ViewBindings.findChildViewById(rootView, id);
               if (statusPlaceHolderView != null) {
                  return new FeedFragmentBinding((LinearLayout)rootView, notificationIv, recyclerView, refreshLayout, statusPlaceHolderView);
               }
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static FeedFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The view is inflated without attaching, so the parent's layout params still apply. parent
      // must be non-null when attachToParent is true.
      View root = inflater.inflate(R.layout.feed_fragment, parent, false);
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
