/*
 * Wraps the story card layout in the feed: inflate builds the view tree from the feed_item_story
 * layout and hands it to bind, which looks up eleven required child views by id and stores them in
 * final fields along with the LinearLayout root. Callers then reach each view through the public
 * fields instead of repeated id lookups. If any of those ids is absent under the root, bind throws
 * instead of returning a partial binding, so every field of a returned instance refers to a view
 * that was found.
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

public final class FeedItemStoryBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, and typed as LinearLayout because bind casts
     * the root to that class.
     */
    @NonNull
    private final LinearLayout rootView;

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
    public final TextView contentTv;

    @NonNull
    public final TextView createTimeTv;

    @NonNull
    public final ImageView moreIv;

    @NonNull
    public final TextView ownerNicknameTv;

    @NonNull
    public final TextView prologueTv;

    @NonNull
    public final TextView titleTv;

    /**
     * Private so that instances come only from bind, which passes a view for every argument only
     * after each lookup has succeeded.
     */
    private FeedItemStoryBinding(@NonNull LinearLayout rootView, @NonNull View bottomLine,
                                 @NonNull LinearLayout centerLayout,
                                 @NonNull OverlapAvatarView characterAvatarView,
                                 @NonNull TextView characterNameTv,
                                 @NonNull FeedCommentLikeView commentLikeView,
                                 @NonNull TextView contentTv, @NonNull TextView createTimeTv,
                                 @NonNull ImageView moreIv, @NonNull TextView ownerNicknameTv,
                                 @NonNull TextView prologueTv, @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.bottomLine = bottomLine;
        this.centerLayout = centerLayout;
        this.characterAvatarView = characterAvatarView;
        this.characterNameTv = characterNameTv;
        this.commentLikeView = commentLikeView;
        this.contentTv = contentTv;
        this.createTimeTv = createTimeTv;
        this.moreIv = moreIv;
        this.ownerNicknameTv = ownerNicknameTv;
        this.prologueTv = prologueTv;
        this.titleTv = titleTv;
    }

    /**
     * Returns the same root view that was passed to bind, narrowed from View to LinearLayout for
     * callers.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must not be null, because the attach step calls
     * parent.addView directly.
     */
    @NonNull
    public static FeedItemStoryBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets parent supply layout parameters for the
        // root, and the return value stays the inflated root itself; with true, LayoutInflater
        // would return parent, and bind would then search the wrong view.
        View root = inflater.inflate(R.layout.feed_item_story, parent, false);
        // The root is added to parent before binding, so if a lookup fails in bind, the root is
        // already attached when the exception is thrown.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any already inflated view, not just one from inflate; the root must be a
     * LinearLayout and must contain each of the eleven ids.
     */
    @NonNull
    public static FeedItemStoryBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each lookup sets id before searching, so when a break leaves this block, id still holds
        // the one that failed; lookups run in the listed order, so only the first missing view is
        // reported, e.g. with both more_iv and title_tv absent the error names more_iv.
        missingId:
        {
            id = R.id.bottom_line;
            View bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missingId;
            }

            id = R.id.center_layout;
            LinearLayout centerLayout = ViewBindings.findChildViewById(rootView, id);
            if (centerLayout == null) {
                break missingId;
            }

            id = R.id.character_avatar_view;
            OverlapAvatarView characterAvatarView = ViewBindings.findChildViewById(rootView, id);
            if (characterAvatarView == null) {
                break missingId;
            }

            id = R.id.character_name_tv;
            TextView characterNameTv = ViewBindings.findChildViewById(rootView, id);
            if (characterNameTv == null) {
                break missingId;
            }

            id = R.id.comment_like_view;
            FeedCommentLikeView commentLikeView = ViewBindings.findChildViewById(rootView, id);
            if (commentLikeView == null) {
                break missingId;
            }

            id = R.id.content_tv;
            TextView contentTv = ViewBindings.findChildViewById(rootView, id);
            if (contentTv == null) {
                break missingId;
            }

            id = R.id.create_time_tv;
            TextView createTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (createTimeTv == null) {
                break missingId;
            }

            id = R.id.more_iv;
            ImageView moreIv = ViewBindings.findChildViewById(rootView, id);
            if (moreIv == null) {
                break missingId;
            }

            id = R.id.owner_nickname_tv;
            TextView ownerNicknameTv = ViewBindings.findChildViewById(rootView, id);
            if (ownerNicknameTv == null) {
                break missingId;
            }

            id = R.id.prologue_tv;
            TextView prologueTv = ViewBindings.findChildViewById(rootView, id);
            if (prologueTv == null) {
                break missingId;
            }

            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            // Reached only when all eleven lookups found a view; the cast throws
            // ClassCastException if the root is some other view type.
            return new FeedItemStoryBinding((LinearLayout) rootView, bottomLine, centerLayout,
                    characterAvatarView, characterNameTv, commentLikeView, contentTv, createTimeTv,
                    moreIv, ownerNicknameTv, prologueTv, titleTv);
        }
        // getResourceName turns the numeric id into a readable name of the form package:id/entry,
        // so the message identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        // Signalled as NullPointerException, so callers that catch that type also catch a layout
        // mismatch here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
