/*
 * Inflates the feed_item_memory layout and binds ten required child views under its LinearLayout
 * root: a bottom divider View, center and message LinearLayouts, an OverlapAvatarView, a
 * FeedCommentLikeView, a more ImageView, and TextViews for character name, create time, owner
 * nickname and title. inflate builds the tree unattached, optionally adds it to the parent, then
 * hands it to bind. bind resolves each child in a fixed order and calls the private constructor
 * only when all ten are found. Every public field is final and set once, so a binding always
 * refers to one inflated tree.
 */
package com.ixlefen.dreamer.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixlefen.dreamer.common.ui.widget.OverlapAvatarView;
import com.ixlefen.dreamer.feed.R;
import com.ixlefen.dreamer.feed.impl.home.view.FeedCommentLikeView;

public final class FeedItemMemoryBinding implements ViewBinding {
   @NonNull
   private final LinearLayout root;
   @NonNull
   public final View bottomLine;
   @NonNull
   public final LinearLayout centerLayout;
   @NonNull
   public final OverlapAvatarView characterAvatarView;
   @NonNull
   public final TextView characterNameTv;
   @NonNull
   public final FeedCommentLikeView commentLikeView;
   @NonNull
   public final TextView createTimeTv;
   @NonNull
   public final LinearLayout memoryMessageLayout;
   @NonNull
   public final ImageView moreIv;
   @NonNull
   public final TextView ownerNicknameTv;
   @NonNull
   public final TextView titleTv;

   /**
    * Takes the views in the same order bind resolves them. Because it is private, instances come
    * only from bind.
    */
   private FeedItemMemoryBinding(
      @NonNull LinearLayout root,
      @NonNull View bottomLine,
      @NonNull LinearLayout centerLayout,
      @NonNull OverlapAvatarView characterAvatarView,
      @NonNull TextView characterNameTv,
      @NonNull FeedCommentLikeView commentLikeView,
      @NonNull TextView createTimeTv,
      @NonNull LinearLayout memoryMessageLayout,
      @NonNull ImageView moreIv,
      @NonNull TextView ownerNicknameTv,
      @NonNull TextView titleTv
   ) {
      this.root = root;
      this.bottomLine = bottomLine;
      this.centerLayout = centerLayout;
      this.characterAvatarView = characterAvatarView;
      this.characterNameTv = characterNameTv;
      this.commentLikeView = commentLikeView;
      this.createTimeTv = createTimeTv;
      this.memoryMessageLayout = memoryMessageLayout;
      this.moreIv = moreIv;
      this.ownerNicknameTv = ownerNicknameTv;
      this.titleTv = titleTv;
   }

   @NonNull
   public static FeedItemMemoryBinding bind(@NonNull View rootView) {
      // bottom_line is read as a plain View with no cast, so any view type with that id is
      // accepted. Every later lookup casts to its field's type.
      int id = R.id.bottom_line;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine != null) {
         id = R.id.center_layout;
         LinearLayout centerLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
         if (centerLayout != null) {
            id = R.id.character_avatar_view;
            OverlapAvatarView characterAvatarView = (OverlapAvatarView)ViewBindings.findChildViewById(rootView, id);
            if (characterAvatarView != null) {
               id = R.id.character_name_tv;
               TextView characterNameTv = (TextView)ViewBindings.findChildViewById(rootView, id);
               if (characterNameTv != null) {
                  id = R.id.comment_like_view;
                  FeedCommentLikeView commentLikeView = (FeedCommentLikeView)ViewBindings.findChildViewById(rootView, id);
                  if (commentLikeView != null) {
                     id = R.id.create_time_tv;
                     TextView createTimeTv = (TextView)ViewBindings.findChildViewById(rootView, id);
                     if (createTimeTv != null) {
                        id = R.id.memory_message_layout;
                        LinearLayout memoryMessageLayout = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                        if (memoryMessageLayout != null) {
                           id = R.id.more_iv;
                           ImageView moreIv = (ImageView)ViewBindings.findChildViewById(rootView, id);
                           if (moreIv != null) {
                              id = R.id.owner_nickname_tv;
                              TextView ownerNicknameTv = (TextView)ViewBindings.findChildViewById(rootView, id);
                              if (ownerNicknameTv != null) {
                                 id = R.id.title_tv;
                                 TextView titleTv = (TextView)ViewBindings.findChildViewById(rootView, id);
                                 if (titleTv != null) {
                                    // Reached only when all ten lookups return non-null. Casting
                                    // rootView to LinearLayout means the layout root must be a
                                    // LinearLayout.
                                    return new FeedItemMemoryBinding((LinearLayout)rootView, bottomLine, centerLayout, characterAvatarView, characterNameTv, commentLikeView, createTimeTv, memoryMessageLayout, moreIv, ownerNicknameTv, titleTv);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached when any lookup returns null, with id still holding that lookup's id. For example,
      // if everything up to more_iv exists but owner_nickname_tv does not, the message ends with
      // owner_nickname_tv's full resource name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static FeedItemMemoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Attach false lets the parent set layout params while the view stays detached until
      // addView. A null parent with attachToParent true throws NullPointerException at addView.
      View root = inflater.inflate(R.layout.feed_item_memory, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      // Returns the same view that bind received as rootView.
      return this.root;
   }
}
