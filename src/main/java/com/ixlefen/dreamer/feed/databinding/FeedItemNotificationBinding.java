/*
 * Inflates the feed_item_notification layout and binds its children under a ConstraintLayout root:
 * a comment RelativeLayout, an avatar RoundImageView, and TextViews for comment, create time,
 * description, origin title and user name. bind looks up eight children in order, including a
 * description LinearLayout, and throws NullPointerException naming the first one missing. inflate
 * just creates the tree, optionally attaches it and delegates to bind.
 */
package com.ixlefen.dreamer.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlefen.dreamer.common.ui.widget.RoundImageView;
import com.ixlefen.dreamer.feed.R;

public final class FeedItemNotificationBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout root;
   @NonNull
   public final RelativeLayout commentLayout;
   @NonNull
   public final TextView commentTv;
   @NonNull
   public final TextView createTimeTv;
   @NonNull
   public final TextView descTv;
   @NonNull
   public final TextView originTitleTv;
   @NonNull
   public final RoundImageView userAvatar;
   @NonNull
   public final TextView userNameTv;

   /**
    * descLayout is required and passed in, but no field keeps it, so only descTv from that area is
    * reachable through the binding.
    */
   private FeedItemNotificationBinding(
      @NonNull ConstraintLayout root,
      @NonNull RelativeLayout commentLayout,
      @NonNull TextView commentTv,
      @NonNull TextView createTimeTv,
      @NonNull LinearLayout descLayout,
      @NonNull TextView descTv,
      @NonNull TextView originTitleTv,
      @NonNull RoundImageView userAvatar,
      @NonNull TextView userNameTv
   ) {
      this.root = root;
      this.commentLayout = commentLayout;
      this.commentTv = commentTv;
      this.createTimeTv = createTimeTv;
      this.descTv = descTv;
      this.originTitleTv = originTitleTv;
      this.userAvatar = userAvatar;
      this.userNameTv = userNameTv;
   }

   @NonNull
   public static FeedItemNotificationBinding bind(@NonNull View rootView) {
      // Lookups run comment_layout, comment_tv, create_time_tv, desc_layout, desc_tv,
      // origin_title_tv, user_avatar, user_name_tv, and id is reassigned before each. So with only
      // desc_layout absent, the message names desc_layout even if desc_tv exists.
      int id = R.id.comment_layout;
      RelativeLayout commentLayout = (RelativeLayout)ViewBindings.findChildViewById(rootView, id);
      if (commentLayout != null) {
         id = R.id.comment_tv;
         TextView commentTv = (TextView)ViewBindings.findChildViewById(rootView, id);
         if (commentTv != null) {
            id = R.id.create_time_tv;
            TextView createTimeTv = (TextView)ViewBindings.findChildViewById(rootView, id);
            if (createTimeTv != null) {
               id = R.id.desc_layout;
               LinearLayout descLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
               if (descLayout != null) {
                  id = R.id.desc_tv;
                  TextView descTv = (TextView)ViewBindings.findChildViewById(rootView, id);
                  if (descTv != null) {
                     id = R.id.origin_title_tv;
                     TextView originTitleTv = (TextView)ViewBindings.findChildViewById(rootView, id);
                     if (originTitleTv != null) {
                        id = R.id.user_avatar;
                        RoundImageView userAvatar = (RoundImageView)ViewBindings.findChildViewById(rootView, id);
                        if (userAvatar != null) {
                           id = R.id.user_name_tv;
                           TextView userNameTv = (TextView)ViewBindings.findChildViewById(rootView, id);
                           if (userNameTv != null) {
                              // Casting rootView to ConstraintLayout means the layout root must be
                              // one. descLayout goes to the constructor only after passing the
                              // check above.
                              return new FeedItemNotificationBinding((ConstraintLayout)rootView, commentLayout, commentTv, createTimeTv, descLayout, descTv, originTitleTv, userAvatar, userNameTv);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // getResourceName returns a name of the form package:id/entry, which is appended to the
      // fixed message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static FeedItemNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // parent only supplies layout params here. When attachToParent is true it must be non-null,
      // since addView is then called on it.
      View root = inflater.inflate(R.layout.feed_item_notification, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.root;
   }
}
