/*
 * Binds the comment-and-like row of a feed item: inflate builds it from feed_view_comment_like,
 * and bind requires six child views by id under the LinearLayout root before creating the binding.
 * The avatar, the comment content container and the like count, like and reply text views are kept
 * as public final fields. If any id is missing, bind throws a NullPointerException that names it
 * instead of returning.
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

import com.ixlefen.dreamer.common.ui.widget.OverlapAvatarView;
import com.ixlefen.dreamer.feed.R;

public final class FeedViewCommentLikeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final OverlapAvatarView avatarIv;

    @NonNull
    public final LinearLayout commentContentLayout;

    @NonNull
    public final TextView likeCountTv;

    @NonNull
    public final TextView likeTv;

    @NonNull
    public final TextView replyTv;

    /**
     * Private; bind is the only caller and supplies each view after its lookup has returned
     * non-null.
     */
    private FeedViewCommentLikeBinding(@NonNull LinearLayout rootView,
                                       @NonNull OverlapAvatarView avatarIv,
                                       @NonNull LinearLayout commentContentLayout,
                                       @NonNull TextView likeCountTv,
                                       @NonNull LinearLayout likeLayout, @NonNull TextView likeTv,
                                       @NonNull TextView replyTv) {
        this.rootView = rootView;
        this.avatarIv = avatarIv;
        this.commentContentLayout = commentContentLayout;
        this.likeCountTv = likeCountTv;
        this.likeTv = likeTv;
        this.replyTv = replyTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeedViewCommentLikeBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        // attachToRoot is false so the return value stays the inflated root that bind expects,
        // while parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.feed_view_comment_like, parent, false);
        // parent must be non-null here, since it is dereferenced directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on a view from inflate or on any already inflated view whose root is a LinearLayout
     * containing all six ids.
     */
    @NonNull
    public static FeedViewCommentLikeBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each step stores id before the lookup, so after a break id holds the first id not found,
        // following the listed order from avatar_iv to reply_tv; for example, if like_layout and
        // reply_tv are both absent, the error names like_layout.
        missingId:
        {
            id = R.id.avatar_iv;
            OverlapAvatarView avatarIv = ViewBindings.findChildViewById(rootView, id);
            if (avatarIv == null) {
                break missingId;
            }

            id = R.id.comment_content_layout;
            LinearLayout commentContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (commentContentLayout == null) {
                break missingId;
            }

            id = R.id.like_count_tv;
            TextView likeCountTv = ViewBindings.findChildViewById(rootView, id);
            if (likeCountTv == null) {
                break missingId;
            }

            id = R.id.like_layout;
            LinearLayout likeLayout = ViewBindings.findChildViewById(rootView, id);
            if (likeLayout == null) {
                break missingId;
            }

            id = R.id.like_tv;
            TextView likeTv = ViewBindings.findChildViewById(rootView, id);
            if (likeTv == null) {
                break missingId;
            }

            id = R.id.reply_tv;
            TextView replyTv = ViewBindings.findChildViewById(rootView, id);
            if (replyTv == null) {
                break missingId;
            }

            // Reached only after all six lookups succeed; a root that is not a LinearLayout makes
            // this cast throw ClassCastException.
            return new FeedViewCommentLikeBinding((LinearLayout) rootView, avatarIv,
                    commentContentLayout, likeCountTv, likeLayout, likeTv, replyTv);
        }
        // Turns the int id into its resource name so the message states which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
